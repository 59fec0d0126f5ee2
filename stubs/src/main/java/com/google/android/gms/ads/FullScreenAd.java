// Stand-in for the Google Mobile Ads SDK (not the real SDK): shared base of the interstitial,
// app-open and rewarded stand-ins; hands itself to AdActivity on show and relays its events.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.ads.internal.StubLoad;

public abstract class FullScreenAd {
    /** The ad that the next AdActivity will display (set by show, taken by AdActivity.onCreate). */
    private static FullScreenAd pendingAd;

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean showRequested;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo(getClass().getName());
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Starts AdActivity for this ad; a second show of the same ad fails instead. */
    protected void showInActivity(Activity activity) {
        if (showRequested) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(StubLoad.ERROR_CODE_INVALID_REQUEST, "ad already shown",
                                StubLoad.DOMAIN));
            }
            return;
        }
        showRequested = true;
        pendingAd = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    /** Called after shown + impression have been reported; rewarded ads grant the reward here. */
    protected void onShownInActivity() {}

    static FullScreenAd takePendingAd() {
        FullScreenAd ad = pendingAd;
        pendingAd = null;
        return ad;
    }

    void reportShown() {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdImpression();
        }
        onShownInActivity();
    }

    void reportClicked() {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdClicked();
    }

    void reportDismissed() {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
