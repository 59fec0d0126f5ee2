// Stand-in for the AppLovin MAX SDK (not the real SDK): loads a native ad after the stand-in
// latency and fills a MaxNativeAdView with content derived from the ad unit id.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.AdUnitIds;
import com.applovin.impl.SimpleMaxAd;
import com.applovin.impl.StubLooper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener nativeAdListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }

    public void setNativeAdListener(MaxNativeAdListener listener) { this.nativeAdListener = listener; }

    /** Loads into a view the loader builds itself. */
    public void loadAd() {
        load(null);
    }

    /** Loads into the given (binder-inflated) view. */
    public void loadAd(MaxNativeAdView view) {
        load(view);
    }

    private void load(final MaxNativeAdView given) {
        StubLooper.post(() -> {
            MaxError error = AdUnitIds.check(adUnitId);
            if (error != null) {
                MaxNativeAdListener l = nativeAdListener;
                if (l != null) l.onNativeAdLoadFailed(adUnitId, error);
                return;
            }
            MaxNativeAdView view = given != null ? given : new MaxNativeAdView(context);
            MaxAd ad = new SimpleMaxAd(adUnitId, "NATIVE");
            fill(view, ad);
            MaxAdRevenueListener r = revenueListener;
            if (r != null) r.onAdRevenuePaid(ad);
            MaxNativeAdListener l = nativeAdListener;
            if (l != null) l.onNativeAdLoaded(view, ad);
        });
    }

    private void fill(MaxNativeAdView view, final MaxAd ad) {
        setText(view.getTitleTextView(), "MAX native " + adUnitId);
        setText(view.getBodyTextView(), "Stand-in native ad for ad unit " + adUnitId);
        setText(view.getAdvertiserTextView(), "Advertiser " + adUnitId.substring(0, 4));
        setText(view.getCallToActionButton(), "Install");
        if (view.getIconImageView() != null) {
            view.getIconImageView().setImageDrawable(new ColorDrawable(AdUnitIds.colorOf(adUnitId, 0)));
        }
        ViewGroup media = view.getMediaContentViewGroup();
        if (media != null) {
            media.removeAllViews();
            View placeholder = new View(media.getContext());
            placeholder.setBackgroundColor(AdUnitIds.colorOf(adUnitId, 24));
            media.addView(placeholder, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        View.OnClickListener click = v -> StubLooper.post(() -> {
            MaxNativeAdListener l = nativeAdListener;
            if (l != null) l.onNativeAdClicked(ad);
        });
        View[] assets = {view.getIconImageView(), view.getTitleTextView(), view.getBodyTextView(),
                media, view.getCallToActionButton()};
        for (View asset : assets) {
            if (asset != null) asset.setOnClickListener(click);
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) view.setText(text);
    }
}
