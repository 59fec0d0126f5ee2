// Stand-in for the Google Mobile Ads SDK (not the real SDK): a native ad whose texts and icon
// colour are derived from the ad unit id; NativeAdView reports its impression/clicks through it
// (a click: clicked, opened, and closed once the user is back).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.internal.StubLooper;

public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final int color;
    private final Image icon;
    private final AdListener adListener;

    /** adUnitId must already be validated as "ca-app-pub-<publisher>/<slot>". */
    public NativeAd(String adUnitId, AdListener adListener) {
        int slash = adUnitId.indexOf('/');
        String publisher = adUnitId.substring("ca-app-pub-".length(), slash);
        String slot = adUnitId.substring(slash + 1);
        this.headline = "Test ad " + slot;
        this.body = "Stand-in native ad for ad unit " + adUnitId;
        this.callToAction = "Open " + slot;
        this.advertiser = "Publisher " + publisher;
        this.color = 0xFF000000 | (adUnitId.hashCode() & 0x00FFFFFF);
        this.icon = new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(color);
            }
        };
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Image getIcon() {
        return icon;
    }

    /** Solid colour used for the icon and the media placeholder. */
    int getColor() {
        return color;
    }

    void reportImpression() {
        if (adListener != null) adListener.onAdImpression();
    }

    /** A click opens the ad's landing page; the user comes back after the SDK latency. */
    void reportClick() {
        if (adListener == null) return;
        adListener.onAdClicked();
        adListener.onAdOpened();
        StubLooper.post(adListener::onAdClosed);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
