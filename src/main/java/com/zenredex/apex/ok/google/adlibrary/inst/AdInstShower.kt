/*
 * Shows one cached full-screen ad for a placement: an AdMob or MAX interstitial, or an AdMob or
 * MAX app-open ad. Each instance reads the placement's AdConfig when it is constructed. showAd
 * then passes a chain of gates before it dispatches on the cache's AdType to one of four show
 * methods. Each show method installs a callback that forwards display, click, close and failure
 * events to the optional AdShowListener. The interstitial paths also record the show time, post an
 * auto-close timer and a click-blocking cover, and share the isClosed flag with that timer.
 */
package com.zenredex.apex.ok.google.adlibrary.inst

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.zenredex.apex.ok.google.adlibrary.async.Async
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdShowListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolShowError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.config.AdConfig
import com.zenredex.apex.ok.google.adlibrary.config.AdConfigLoader
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitConfig
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitCounter
import com.zenredex.apex.ok.google.adlibrary.utils.AdActivityManager
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import com.zenredex.apex.ok.google.adlibrary.utils.CoverViewUtil

class AdInstShower {
    /**
     * Placement key used to fetch the config and the ad cache, and passed to every log call and
     * LolShowError.build.
     */
    private var mPlace: String
    /**
     * Block-cover settings keyed by AdType.toString(), so showBlockCover finds an entry only if
     * the config uses the same string form.
     */
    private var blockConfigs: Map<String, AdConfig.BlockCover>
    /**
     * Auto-close settings, keyed the same way as blockConfigs and read only by autoClose.
     */
    private var closeConfigs: Map<String, AdConfig.AutoClose>
    /**
     * Assigned in updateConfig, which both constructors call, so it is set before showAd or any ad
     * callback reads it.
     */
    private lateinit var mConfig: AdConfig
    /**
     * Every event goes through ?., so a null listener silently drops all results, including
     * failures.
     */
    private var showListener: AdShowListener? = null

    /**
     * Captured once here and reused by both AdMob show calls; it is not refreshed if the user
     * moves to another screen.
     */
    private var activity: Activity? = null
    /**
     * Set to true by the interstitial close callbacks and read by the auto-close timer. Nothing
     * resets it, so once one ad on this instance closes, a later timer on the same instance never
     * closes anything.
     */
    private var isClosed = false

    /**
     * Only this constructor supplies an activity, which both AdMob show paths need.
     */
    constructor(activity: Activity, place: String, showListener: AdShowListener?) {
        // updateConfig replaces these empty maps with the config's own maps.
        blockConfigs = HashMap()
        closeConfigs = HashMap()
        this.mPlace = place
        this.showListener = showListener
        this.activity = activity

        updateConfig()
    }

    /**
     * Without an activity, AdMob interstitials and app-open ads report a "上下文不可用" failure. MAX
     * ads are shown without an activity argument, so they are unaffected.
     */
    constructor(place: String, showListener: AdShowListener?) {
        blockConfigs = HashMap()
        closeConfigs = HashMap()
        this.mPlace = place
        this.showListener = showListener

        updateConfig()
    }

    /**
     * Reads the config once for mPlace. It is called only from the constructors, so config changes
     * made later are not seen by an existing instance; create a new shower to pick them up.
     */
    private fun updateConfig() {
        mConfig = AdConfigLoader.getConfig(mPlace)
        blockConfigs = mConfig.blockConfigs
        closeConfigs = mConfig.closeConfigs
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(
                "LOLAds-inst",
                mPlace,
                "show",
                "adConfig: $mConfig"
            )
        }
    }

    /**
     * Checks run in a fixed order: global switch, minimum interval, cache present, cache valid,
     * cache unexpired. The first check that fails sends one onAdShowFailed with its own code and
     * returns. The first two return before the cache is requested.
     */
    fun showAd() {
        if (!AdLimitConfig.getAdEnable()) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(
                    "LOLAds-inst",
                    mPlace,
                    "show",
                    "广告开关未打开，ad_enable为false"
                )
            }
            showListener?.onAdShowFailed(LolShowError(LolShowError.AD_NOT_ENABLED))
            return
        }

        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(
                "LOLAds-inst",
                mPlace,
                "show",
                "showIntervalEnable: ${mConfig.showIntervalEnable}"
            )
        }
        // The interval is enforced only when the placement enables it. The interstitial display
        // callbacks store their show time only under the same flag.
        if (mConfig.showIntervalEnable) {
            if (!AdLimitConfig.outOfInstInterval()) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        "LOLAds-inst",
                        mPlace,
                        "show",
                        "ad show failed, outOfInstInterval is false"
                    )
                }
                showListener?.onAdShowFailed(LolShowError(LolShowError.NOT_MATCH_MIN_INTERVAL))
                return
            }
        }

        // Requested only after both switch checks pass. A null result means nothing is cached for
        // this placement.
        val adCache = InstAdCacheManager.instance.popAdCache(mPlace)
        if (adCache == null) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(
                    "LOLAds-inst",
                    mPlace,
                    "show",
                    "ad not show, no cache!"
                )
            }
            showListener?.onAdShowFailed(LolShowError(LolShowError.NO_CACHE))
            return
        }

        // Validity is checked before expiry, so a cache that is both invalid and expired reports
        // CACHE_INVALID.
        if (!adCache.isValid) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(mPlace, adCache.adType, "show", "ad not show, invalid!")
            }
            showListener?.onAdShowFailed(LolShowError(LolShowError.CACHE_INVALID))
            return
        }
        if (adCache.expired()) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(mPlace, adCache.adType, "show", "ad not show, expired!")
            }
            showListener?.onAdShowFailed(LolShowError(LolShowError.CACHE_EXPIRED))
            return
        }

        // An AdType other than these four falls through, and the listener gets no call at all.
        if (adCache.adType == AdType.ADMOB_INST) {
            showAdmobInst(adCache)
        } else if (adCache.adType == AdType.MAX_INST) {
            showMaxInst(adCache)
        } else if (adCache.adType == AdType.ADMOB_OPEN) {
            showAdmobOpenAd(adCache)
        } else if (adCache.adType == AdType.MAX_OPEN) {
            showMaxOpenAd(adCache)
        }
    }

    /**
     * The callback is installed before show(), so the SDK delivers the events of this show to it.
     */
    private fun showAdmobInst(adCache: InstAdCache) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, adCache.adType, "show", "showAdmobInst...")
        }
        // Precondition: mAd must be an InterstitialAd when adType is ADMOB_INST, otherwise the cast
        // throws before any callback is set.
        val instAd = adCache.mAd as InterstitialAd
        instAd.fullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "is shown")
                    }
                    // On display, the show time is stored first, then the listener is told.
                    // autoClose and showBlockCover only post work to the UI thread, and the show
                    // is counted last.
                    if (mConfig.showIntervalEnable)
                        //记录广告展示时间
                        AdLimitConfig.lastInstShowTimeMillis = System.currentTimeMillis()
                    showListener?.onAdShown()
                    autoClose(adCache)
                    showBlockCover(adCache)
                    AdLimitCounter.onAdShow(mPlace, adCache.adType)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "show failed")
                    }
                    // SDK show errors are wrapped with a null second argument and tagged
                    // ADMOB_INST before they reach the listener.
                    LolShowError.build(mPlace, null, AdType.ADMOB_INST, adError).let {
                        showListener?.onAdShowFailed(it)
                    }
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "is clicked")
                    }
                    showListener?.onAdClicked()
                    // Click behaviour comes from config per AdType. With CLOSE, the listener hears
                    // onAfterClickClosed before AdActivityManager closes the ad. The afterClick
                    // value is logged in every case.
                    val afterClick = mConfig.getAfterClick(adCache.adType)
                    if (afterClick == AdConfig.AfterClick.CLOSE) {
                        if (AdFlow.ENABLE_LOG) {
                            AdLogger.log4Ad(
                                mPlace,
                                adCache.adType,
                                "show",
                                "onManuallyClosed"
                            )
                        }
                        showListener?.onAfterClickClosed()
                        AdActivityManager.instance.doClose()
                    }
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(
                            mPlace,
                            adCache.adType,
                            "show",
                            "afterClick: $afterClick"
                        )
                    }
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "is closed")
                    }
                    // Setting this before notifying the listener stops a pending auto-close timer
                    // from issuing a second close.
                    isClosed = true
                    showListener?.onAdClosed()
                    // The ad activity manager is told the ad closed, alongside the listener
                    // callback.
                    AdActivityManager.instance.setAdClose(true)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "is impression")
                    }
                }
            }
        // With no activity the callback stays installed but show() is never called, so only
        // CONTEXT_INVALID is reported.
        if (activity != null) {
            instAd.show(activity!!)
        } else {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(
                    mPlace,
                    adCache.adType,
                    "show",
                    "is show failed, activity is null"
                )
            }
            showListener?.onAdShowFailed(LolShowError(LolShowError.CONTEXT_INVALID))
        }
    }

    /**
     * MAX interstitials are shown without an activity, so this path never reports CONTEXT_INVALID.
     */
    private fun showMaxInst(adCache: InstAdCache) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, adCache.adType, "show", "show...")
        }
        // Precondition: mAd must be a MaxInterstitialAd for MAX_INST, otherwise the cast throws.
        val instAd = adCache.mAd as MaxInterstitialAd
        // The load callbacks below do nothing because the ad is already loaded. This listener only
        // handles display, hide, click and display-failure events.
        instAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
            }

            // Same display handling as the AdMob interstitial: record the time, notify, start
            // auto-close and block cover, count the show.
            override fun onAdDisplayed(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, adCache.adType, "show", "is shown")
                }
                if (mConfig.showIntervalEnable)
                    //记录广告展示时间
                    AdLimitConfig.lastInstShowTimeMillis = System.currentTimeMillis()
                showListener?.onAdShown()
                autoClose(adCache)
                showBlockCover(adCache)
                AdLimitCounter.onAdShow(mPlace, adCache.adType)
            }

            // Mirrors the AdMob dismiss handling, including setting isClosed for the auto-close
            // timer.
            override fun onAdHidden(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, adCache.adType, "show", "is closed")
                }
                isClosed = true
                showListener?.onAdClosed()
                AdActivityManager.instance.setAdClose(true)
            }

            override fun onAdClicked(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, adCache.adType, "show", "is clicked")
                }
                showListener?.onAdClicked()
                val afterClick = mConfig.getAfterClick(adCache.adType)
                if (afterClick == AdConfig.AfterClick.CLOSE) {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(
                            mPlace,
                            adCache.adType,
                            "show",
                            "onManuallyClosed"
                        )
                    }
                    showListener?.onAfterClickClosed()
                    AdActivityManager.instance.doClose()
                }
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "afterClick: $afterClick"
                    )
                }
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            }

            // Display failures are wrapped with MAX_INST and forwarded. Load failures are ignored.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                LolShowError.build(mPlace, null, AdType.MAX_INST, error).let {
                    showListener?.onAdShowFailed(it)
                }
            }
        })
        instAd.showAd()
    }

    /**
     * Unlike the interstitial paths, this ad records no show time and starts no auto-close or
     * block cover, and its close does not set isClosed or notify AdActivityManager.
     */
    private fun showAdmobOpenAd(adCache: InstAdCache) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, adCache.adType, "show", "show...")
        }
        // With the as? cast, a cache object that is not an AppOpenAd becomes null. Then no
        // callback is set and show is skipped, yet the activity branch below still runs. With an
        // activity present, the listener hears nothing.
        val openAd = adCache.mAd as? AppOpenAd
        openAd?.fullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "is shown")
                    }
                    showListener?.onAdShown()
                    // The show is counted for AdMob app-open ads, but not for MAX app-open ads.
                    AdLimitCounter.onAdShow(mPlace, adCache.adType)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "show failed")
                    }
                    LolShowError.build(mPlace, null, AdType.ADMOB_OPEN, adError).let {
                        showListener?.onAdShowFailed(it)
                    }
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "is clicked")
                    }
                    showListener?.onAdClicked()
                    val afterClick = mConfig.getAfterClick(adCache.adType)
                    if (afterClick == AdConfig.AfterClick.CLOSE) {
                        if (AdFlow.ENABLE_LOG) {
                            AdLogger.log4Ad(
                                mPlace,
                                adCache.adType,
                                "show",
                                "onManuallyClosed"
                            )
                        }
                        showListener?.onAfterClickClosed()
                        AdActivityManager.instance.doClose()
                    }
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(
                            mPlace,
                            adCache.adType,
                            "show",
                            "afterClick: $afterClick"
                        )
                    }
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "is closed")
                    }
                    // Only the listener is told. isClosed and AdActivityManager.setAdClose are
                    // left untouched here.
                    showListener?.onAdClosed()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, adCache.adType, "show", "is impression")
                    }
                }
            }
        // The activity check covers only a missing activity, not a null openAd.
        if (activity != null) {
            openAd?.show(activity!!)
        } else {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(
                    mPlace,
                    adCache.adType,
                    "show",
                    "is show failed, activity is null"
                )
            }
            showListener?.onAdShowFailed(LolShowError(LolShowError.CONTEXT_INVALID))
        }
    }

    /**
     * The leanest path: the listener is notified, but the show is not counted, not timed and gets
     * no cover or auto-close.
     */
    private fun showMaxOpenAd(adCache: InstAdCache) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, adCache.adType, "show", "show...")
        }
        // Precondition: mAd must be a MaxAppOpenAd for MAX_OPEN, otherwise the cast throws.
        val openAd = adCache.mAd as MaxAppOpenAd
        openAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
            }

            // Display only forwards onAdShown.
            override fun onAdDisplayed(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, adCache.adType, "show", "is shown")
                }
                showListener?.onAdShown()
            }

            override fun onAdHidden(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, adCache.adType, "show", "is closed")
                }
                // Close only forwards onAdClosed.
                showListener?.onAdClosed()
            }

            override fun onAdClicked(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, adCache.adType, "show", "is clicked")
                }
                showListener?.onAdClicked()
                val afterClick = mConfig.getAfterClick(adCache.adType)
                // Same CLOSE-after-click handling as the other paths; only the log text differs.
                if (afterClick == AdConfig.AfterClick.CLOSE) {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(
                            mPlace,
                            adCache.adType,
                            "show",
                            "onAfterClickClosed"
                        )
                    }
                    showListener?.onAfterClickClosed()
                    AdActivityManager.instance.doClose()
                }
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adCache.adType,
                        "show",
                        "afterClick: $afterClick"
                    )
                }
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            }

            // Display failures are wrapped with MAX_OPEN. As with the interstitial, load events
            // are ignored.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                LolShowError.build(mPlace, null, AdType.MAX_OPEN, error).let {
                    showListener?.onAdShowFailed(it)
                }
            }
        })
        // Called right after setListener, so the listener above receives this show's events.
        openAd.showAd()
    }

    /**
     * 展示插屏广告时，在广告上蒙层区间防止误点
     */
    private fun showBlockCover(adCache: InstAdCache) {
        // Runs on the UI thread because it adds a cover view over the ad that is showing.
        Async.runOnUiThread(Runnable {
            // Stays 0 when there is no entry for this AdType or needBlock() is false. Example: an
            // entry with delay 800 that needs blocking gives 800, so a cover is shown for 800. A
            // delay of 0 gives no cover.
            var blockQuickClickTime: Long = 0
            if (blockConfigs.isNotEmpty()) {
                blockConfigs[adCache.adType.toString()]?.let {
                    if (it.needBlock()) {
                        blockQuickClickTime = it.delay.toLong()
                    }
                }
            }
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(
                    mPlace,
                    adCache.adType,
                    "show",
                    "blockQuickClickTime->$blockQuickClickTime"
                )
            }
            if (blockQuickClickTime > 0) {
                // The cover targets AdActivityManager.instance.currentShowAd, the ad currently on
                // screen, not this cache's object.
                CoverViewUtil.showInterstitialCover(
                    AdActivityManager.instance.currentShowAd,
                    blockQuickClickTime
                )
            }
        })
    }

    /**
     * 插屏广告自动关闭计时
     */
    private fun autoClose(adCache: InstAdCache) {
        // Posted to the UI thread from the display callback. The timer below is also scheduled on
        // the UI thread, so it reads isClosed on the same thread that the close callbacks would
        // use if they run there.
        Async.runOnUiThread(Runnable {
            // No entry for this AdType, or needClose() false, means no timer.
            closeConfigs[adCache.adType.toString()]?.let {
                if (it.needClose()) {
                    val autoCloseTime = it.delay
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(
                            mPlace,
                            adCache.adType,
                            "show",
                            "autoCloseTime->$autoCloseTime"
                        )
                    }
                    // Example: delay 5000 schedules one close 5000 units after the display
                    // callback. A delay of 0 or less schedules nothing. An ad already closed by
                    // then is left alone.
                    if (autoCloseTime > 0) {
                        Async.scheduleTaskOnUiThread(autoCloseTime.toLong(), Runnable {
                            // The check runs when the timer fires, so a user close before the
                            // delay cancels the effect without removing the scheduled task.
                            if (isClosed) return@Runnable
                            if (AdFlow.ENABLE_LOG) {
                                AdLogger.log4Ad(mPlace, adCache.adType, "show", "onDelayClosed")
                            }
                            // The listener learns of the timed close before
                            // AdActivityManager.doClose ends the ad.
                            showListener?.onDelayClosed()
                            AdActivityManager.instance.doClose()
                        })
                    }
                }
            }
        })
    }
}
