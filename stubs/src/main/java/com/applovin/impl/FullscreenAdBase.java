// Stand-in for the AppLovin MAX SDK (not the real SDK): shared load/show logic of the full-screen
// ads (interstitial, app open, rewarded) and the static handoff to AppLovinFullscreenActivity.
package com.applovin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public abstract class FullscreenAdBase {
    /** The ad that showAd() handed to AppLovinFullscreenActivity and that it has not taken yet. */
    private static FullscreenAdBase pendingAd;

    private final String adUnitId;
    private final String format;
    private Context context;
    private MaxAdListener listener;
    private boolean ready;
    private MaxAd ad;

    protected FullscreenAdBase(String adUnitId, Context context, String format) {
        this.adUnitId = adUnitId;
        this.context = context;
        this.format = format;
    }

    public String getAdUnitId() { return adUnitId; }

    /** True from a successful load until the ad is shown. */
    public boolean isReady() { return ready; }

    /** After the latency: onAdLoaded(ad) for a valid id, else onAdLoadFailed(adUnitId, error). */
    public void loadAd() {
        StubLooper.post(() -> {
            MaxError error = AdUnitIds.check(adUnitId);
            MaxAdListener l = listener;
            if (error != null) {
                ready = false;
                if (l != null) l.onAdLoadFailed(adUnitId, error);
            } else {
                ad = new SimpleMaxAd(adUnitId, format);
                ready = true;
                if (l != null) l.onAdLoaded(ad);
            }
        });
    }

    /** Not ready: posts onAdDisplayFailed. Ready: hands itself over and starts the ad screen. */
    public void showAd() {
        if (!ready) {
            final MaxAd failedAd = ad != null ? ad : new SimpleMaxAd(adUnitId, format);
            final MaxError error = new SimpleMaxError(AdUnitIds.ERROR_AD_NOT_READY,
                    "Ad not ready: " + adUnitId);
            StubLooper.post(() -> {
                MaxAdListener l = listener;
                if (l != null) l.onAdDisplayFailed(failedAd, error);
            });
            return;
        }
        ready = false;
        pendingAd = this;
        Intent intent = new Intent(context, AppLovinFullscreenActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Returns and clears the ad waiting to be shown (used by AppLovinFullscreenActivity). */
    public static FullscreenAdBase takePendingAd() {
        FullscreenAdBase p = pendingAd;
        pendingAd = null;
        return p;
    }

    /** The loaded ad (or a placeholder describing this ad unit when nothing loaded yet). */
    public MaxAd getAd() {
        return ad != null ? ad : new SimpleMaxAd(adUnitId, format);
    }

    /** The listener at this moment (read at event time, setListener may replace it). */
    protected MaxAdListener getListener() { return listener; }

    protected void setListenerInternal(MaxAdListener listener) { this.listener = listener; }

    protected void setContext(Context context) { this.context = context; }

    /** Called by the ad screen on its first resume; posts onAdDisplayed. */
    public void reportDisplayed() {
        final MaxAd shown = getAd();
        StubLooper.post(() -> {
            MaxAdListener l = listener;
            if (l != null) l.onAdDisplayed(shown);
            afterDisplayed(l, shown);
        });
    }

    /** Hook run right after onAdDisplayed in the same posted callback (rewarded ads use it). */
    protected void afterDisplayed(MaxAdListener listener, MaxAd shown) {}

    /** Called by the ad screen when its content is clicked; posts onAdClicked. */
    public void reportClicked() {
        final MaxAd shown = getAd();
        StubLooper.post(() -> {
            MaxAdListener l = listener;
            if (l != null) l.onAdClicked(shown);
        });
    }

    /** Called by the ad screen when it finishes; calls onAdHidden at once. */
    public void reportHidden() {
        if (listener != null) listener.onAdHidden(getAd());
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "{adUnitId=" + adUnitId + ", ready=" + ready + "}";
    }
}
