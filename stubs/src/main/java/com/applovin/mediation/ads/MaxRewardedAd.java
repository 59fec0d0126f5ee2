// Stand-in for the AppLovin MAX SDK (not the real SDK): rewarded ad, one instance per ad unit id;
// after being displayed it reports video started, video completed and a reward of 10 "coins".
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.FullscreenAdBase;
import com.applovin.impl.SimpleMaxReward;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAdBase {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, "REWARDED");
    }

    /** One instance per ad unit id; the latest activity passed is used to start the ad screen. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        } else {
            ad.setContext(activity);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        setListenerInternal(listener);
    }

    @Override
    protected void afterDisplayed(MaxAdListener listener, MaxAd shown) {
        if (listener instanceof MaxRewardedAdListener) {
            MaxRewardedAdListener l = (MaxRewardedAdListener) listener;
            l.onRewardedVideoStarted(shown);
            l.onRewardedVideoCompleted(shown);
            l.onUserRewarded(shown, new SimpleMaxReward(10, "coins"));
        }
    }
}
