// Stand-in for the Google Mobile Ads SDK (not the real SDK): rewarded ad loaded after the stand-in
// latency, shown in AdActivity; grants 10 "coins" right after the shown/impression reports.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.StubLoad;

public class RewardedAd extends FullScreenAd {
    static final int REWARD_AMOUNT = 10;
    static final String REWARD_TYPE = "coins";

    private OnUserEarnedRewardListener rewardListener;
    private boolean rewardGranted;

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback callback) {
        StubLoad.load(adUnitId, () -> new RewardedAd(adUnitId), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (rewardListener == null) rewardListener = listener;
        showInActivity(activity);
    }

    @Override
    protected void onShownInActivity() {
        if (rewardGranted || rewardListener == null) return;
        rewardGranted = true;
        rewardListener.onUserEarnedReward(new RewardItem(REWARD_AMOUNT, REWARD_TYPE));
    }
}
