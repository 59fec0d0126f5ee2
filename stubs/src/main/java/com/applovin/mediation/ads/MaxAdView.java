// Stand-in for the AppLovin MAX SDK (not the real SDK): banner view; loads after the stand-in
// latency, shows a "MAX banner" text when loaded, reports display once per load when attached.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.AdUnitIds;
import com.applovin.impl.SimpleMaxAd;
import com.applovin.impl.StubLooper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Handler callbacks = StubLooper.newHandler();
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean destroyed;
    private boolean displayedThisLoad;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() { return adUnitId; }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    /** After the latency: onAdLoaded(ad) for a valid id, else onAdLoadFailed(adUnitId, error). */
    public void loadAd() {
        if (destroyed) return;
        StubLooper.post(callbacks, () -> {
            if (destroyed) return;
            MaxError error = AdUnitIds.check(adUnitId);
            MaxAdViewAdListener l = listener;
            if (error != null) {
                if (l != null) l.onAdLoadFailed(adUnitId, error);
                return;
            }
            ad = new SimpleMaxAd(adUnitId, "BANNER");
            displayedThisLoad = false;
            showContent();
            if (l != null) l.onAdLoaded(ad);
            reportDisplayedIfVisible();
        });
    }

    private void showContent() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("MAX banner " + adUnitId);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(AdUnitIds.colorOf(adUnitId, 0));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
    }

    private void reportDisplayedIfVisible() {
        if (destroyed || ad == null || displayedThisLoad || !isAttachedToWindow()) return;
        displayedThisLoad = true;
        MaxAdViewAdListener l = listener;
        if (l != null) l.onAdDisplayed(ad);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!destroyed && ad != null && !displayedThisLoad) {
            StubLooper.post(callbacks, this::reportDisplayedIfVisible);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!destroyed && ad != null) {
            final MaxAd clicked = ad;
            StubLooper.post(callbacks, () -> {
                if (destroyed) return;
                MaxAdViewAdListener l = listener;
                if (l != null) l.onAdClicked(clicked);
            });
        }
        return true;
    }

    /** Stops everything: pending callbacks are dropped and no further callbacks are made. */
    public void destroy() {
        destroyed = true;
        callbacks.removeCallbacksAndMessages(null);
    }
}
