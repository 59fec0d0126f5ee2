// Stand-in for the AppLovin MAX SDK (not the real SDK): interstitial ad; load/show logic is in
// com.applovin.impl.FullscreenAdBase.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.FullscreenAdBase;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAdBase {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, "INTER");
    }

    public void setListener(MaxAdListener listener) {
        setListenerInternal(listener);
    }
}
