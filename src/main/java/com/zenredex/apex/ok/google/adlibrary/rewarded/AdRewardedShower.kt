/*
 * Shows a rewarded ad that was loaded earlier for a placement. It takes the ad from
 * RewardedAdCacheManager and hands it to either the AdMob SDK or the AppLovin MAX SDK, depending
 * on the cache's AdType. showAd runs a chain of gates: the global ad switch, a cache being
 * present, the cache being valid, and the cache not being expired. Each rejection is reported
 * through AdShowListener.onAdShowFailed. On success it attaches an SDK callback that turns show,
 * click, close, failure and reward events into the matching AdShowListener calls, so the caller
 * deals with one listener for either network.
 */
package com.zenredex.apex.ok.google.adlibrary.rewarded

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdShowListener
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.config.AdConfig
import com.zenredex.apex.ok.google.adlibrary.config.AdConfigLoader
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitConfig
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

/**
 * Each instance is bound to one placement for its whole life; the place, listener and activity are
 * fixed at construction and have no setters.
 */
class AdRewardedShower {

    /**
     * Looked up for mPlace in updateConfig during each constructor; within this class it is read
     * only by the log line there.
     */
    private lateinit var mConfig: AdConfig
    private var mPlace: String
    /**
     * Stays null when the two-argument constructor is used, and that decides which branch
     * showAdmobRewardedAd takes.
     */
    private var activity: Activity? = null
    /**
     * May be null; every call on it goes through ?., so with no listener the show results are
     * simply dropped.
     */
    private var mShowListener: AdShowListener?

    constructor(activity: Activity, place: String, showListener: AdShowListener?) {
        this.mPlace = place
        this.mShowListener = showListener
        this.activity = activity
        updateConfig()
    }

    /**
     * Without an activity, the AdMob branch below reports a show failure and does not show. The
     * MAX branch calls showAd without one.
     */
    constructor(place: String, showListener: AdShowListener?) {
        this.mPlace = place
        this.mShowListener = showListener
        updateConfig()
    }

    private fun updateConfig() {
        mConfig = AdConfigLoader.getConfig(mPlace)
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad("LOLAds-rewarded", mPlace, "show", "adConfig: $mConfig")
        }
    }

    /**
     * Only peeks at the cache through getAdCache and checks isValid; unlike showAd it ignores the
     * global ad switch, so it can return true while showAd still fails.
     */
    fun canShow(): Boolean {
        return RewardedAdCacheManager.INSTANCE.getAdCache(mPlace)?.isValid() ?: false
    }

    fun showAd() {
        // The global switch is checked first, so a disabled config fails before any cache is
        // touched.
        if (!AdLimitConfig.getAdEnable()) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-rewarded", mPlace, "show", "广告开关未打开，ad_enable为false")
            }
            mShowListener?.onAdShowFailed()
            return
        }

        // Taken through popAdCache rather than the getAdCache used by canShow; all later gates run
        // on the entry obtained here.
        val adCache = RewardedAdCacheManager.INSTANCE.popAdCache(mPlace)
        if (adCache == null) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-rewarded", mPlace, "show", "ad not show, no cache!")
            }
            mShowListener?.onAdShowFailed()
            return
        }

        if (!adCache.isValid()) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(mPlace, adCache.adType, "show", "ad not show, invalid!")
            }
            mShowListener?.onAdShowFailed()
            return
        }

        // isValid has already required an age under one hour; this adds a check with > against the
        // same one-hour limit from RewardedAdCache.
        if (adCache.expired()) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(mPlace, adCache.adType, "show", "ad not show, expired!")
            }
            mShowListener?.onAdShowFailed()
            return
        }

        // Any other AdType falls through both branches, and then no listener callback fires at
        // all.
        if (adCache.adType == AdType.ADMOB_REWARD) {
            showAdmobRewardedAd(adCache)
        } else if (adCache.adType == AdType.MAX_REWARDED) {
            showMaxRewardedAd(adCache)
        }
    }

    private fun showAdmobRewardedAd(adCache: RewardedAdCache) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, adCache.adType, "show", "show...")
        }
        // Safe cast; for ADMOB_REWARD, isValid has already cast mAd to RewardedAd successfully, so
        // a non-null value is expected here.
        val rewardedAd: RewardedAd? = adCache.mAd as? RewardedAd
        // The callback is assigned before show, so the first show events already reach the
        // listener.
        rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "is shown"
                    )
                }
                mShowListener?.onAdShown()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "show failed"
                    )
                }
                mShowListener?.onAdShowFailed()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "is clicked"
                    )
                }
                mShowListener?.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "is closed"
                    )
                }
                mShowListener?.onAdClosed()
            }

            // Impressions are only logged; AdShowListener gets no call for them.
            override fun onAdImpression() {
                super.onAdImpression()
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "is impression"
                    )
                }
            }
        }
        // The callback above is set even when the activity is null, but show is never called on
        // that path, so only the onAdShowFailed from the else branch is reported.
        if (activity != null) {
            // The lambda is the reward listener; on this path it is the only source of
            // onAdRewarded, separate from the show and close events in the callback.
            rewardedAd?.show(activity!!) { rewardItem ->
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "rewardAmount: ${rewardItem.amount}; rewardType: ${rewardItem.type}"
                    )
                }
                mShowListener?.onAdRewarded()
            }
        } else {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(
                    mPlace,
                    adCache.adType,
                    "show",
                    "is show failed, activity is null"
                )
            }
            mShowListener?.onAdShowFailed()
        }
    }

    private fun showMaxRewardedAd(adCache: RewardedAdCache) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, adCache.adType, "show", "show...")
        }
        // Hard cast; for MAX_REWARDED, isValid already cast mAd the same way, so reaching this
        // line means that cast succeeded.
        val rewardedAd = adCache.mAd as MaxRewardedAd
        // Set right before showAd so that this ad object's events for this display go to the
        // current place and listener.
        rewardedAd.setListener(object : MaxRewardedAdListener {

            override fun onAdDisplayed(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "is shown"
                    )
                }
                mShowListener?.onAdShown()
            }

            override fun onAdHidden(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "is closed"
                    )
                }
                mShowListener?.onAdClosed()
            }

            override fun onAdClicked(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "is clicked"
                    )
                }
                mShowListener?.onAdClicked()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "show failed"
                    )
                }
                mShowListener?.onAdShowFailed()
            }

            // Load events are not forwarded; this class only reports show results.
            override fun onAdLoaded(ad: MaxAd) {
                // ignore
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // ignore
            }

            // Video start and completion are only logged; the reward is signalled by
            // onUserRewarded alone.
            override fun onRewardedVideoStarted(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "onRewardedVideoStarted"
                    )
                }
            }

            override fun onRewardedVideoCompleted(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "onRewardedVideoCompleted"
                    )
                }
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                val rewardItemMsg = "onUserRewarded rewardAmount: ${reward.amount}; rewardLabel: ${reward.label}"
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        rewardItemMsg
                    )
                }
                mShowListener?.onAdRewarded()
            }
        })
        // Called without an activity, so this branch works with either constructor.
        rewardedAd.showAd()
    }
}
