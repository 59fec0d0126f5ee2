// Stand-in for the Google Mobile Ads SDK (not the real SDK): interstitial ad loaded after the
// stand-in latency and shown in AdActivity.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.internal.StubLoad;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        StubLoad.load(adUnitId, () -> new InterstitialAd(adUnitId), callback);
    }

    public void show(Activity activity) {
        showInActivity(activity);
    }
}
