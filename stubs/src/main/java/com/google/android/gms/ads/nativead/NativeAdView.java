// Stand-in for the Google Mobile Ads SDK (not the real SDK): hosts a NativeAd; clicks on asset
// views report onAdClicked, and one impression is reported once it has an ad and is attached.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Points each registered asset view's clicks at the ad and fills the MediaView with a plain colour
 * where the SDK shows the ad's image or video.
 */
public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private MediaView mediaView;
    private View callToActionView;
    private View advertiserView;
    private NativeAd nativeAd;
    private NativeAd impressionReportedFor;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() { return headlineView; }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getBodyView() { return bodyView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getIconView() { return iconView; }

    public void setIconView(View view) { iconView = view; }

    public MediaView getMediaView() { return mediaView; }

    public void setMediaView(MediaView view) { mediaView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getAdvertiserView() { return advertiserView; }

    public void setAdvertiserView(View view) { advertiserView = view; }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        if (ad == null) return;
        View.OnClickListener click = v -> ad.reportClick();
        View[] assets = {headlineView, bodyView, iconView, mediaView, callToActionView,
                advertiserView};
        for (View asset : assets) {
            if (asset != null) asset.setOnClickListener(click);
        }
        if (mediaView != null) {
            mediaView.removeAllViews();
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(ad.getColor());
            mediaView.addView(placeholder, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        maybeReportImpression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeReportImpression();
    }

    private void maybeReportImpression() {
        // Here an impression needs only an ad and window attachment; on-screen visibility is never
        // checked.
        if (nativeAd != null && impressionReportedFor != nativeAd && isAttachedToWindow()) {
            impressionReportedFor = nativeAd;
            nativeAd.reportImpression();
        }
    }
}
