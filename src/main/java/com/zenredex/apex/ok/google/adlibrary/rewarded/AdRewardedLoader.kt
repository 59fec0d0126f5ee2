/*
 * Loads one rewarded ad for a placement by walking the configured source list in order, one
 * request at a time. loadAd checks the global enable flag and the config, resets the shared index
 * to -1 and calls loadNext. loadNext advances the index, skips empty or over-limit layers, and
 * starts an AdMob or MAX request along with a main-looper timeout. A success stores the ad in
 * RewardedAdCacheManager and notifies the listener. A failure or timeout moves on to the next
 * index. Each callback compares its captured index with the shared one, so an answer that arrives
 * after its source was abandoned is cached at most and never moves the walk along.
 */
package com.zenredex.apex.ok.google.adlibrary.rewarded

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdLoadListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.config.AdConfig
import com.zenredex.apex.ok.google.adlibrary.config.AdConfigLoader
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitConfig
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitCounter
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import com.zenredex.apex.ok.google.adlibrary.utils.DateUtil
import java.util.concurrent.atomic.AtomicInteger

/**
 * 激励视频广告的加载，从配置中加载集合，按顺序丢去做加载。
 */
class AdRewardedLoader(context: Activity, place: String, loadListener: AdLoadListener?) {
    /**
     * Activity passed to both ad SDKs when they load.
     */
    private val mContext: Activity = context
    /**
     * Placement key for the config lookup, the shared ad cache, the limit counter and every log
     * line.
     */
    private val mPlace: String = place
    /**
     * Order of sources read from the config; loadNext ends with a failure once the index reaches
     * its size.
     */
    private var mPriorList: List<AdType> = ArrayList()
    private var mCurPrior: AdType? = null
    /**
     * Position in mPriorList of the request in flight. The timeout handler and the SDK callbacks
     * share it, and they read it to tell whether a callback is stale.
     */
    private val mCurPriorIndex = AtomicInteger(-1)
    private lateinit var mConfig: AdConfig
    /**
     * Holds the last MAX instance so it stays referenced while it loads; onDestroy drops it.
     */
    private var mRewardedAd: MaxRewardedAd? = null

    private var startLoadTime = "2000-01-01 10:36:23"
    /**
     * Receives exactly one outcome per step: loaded, or failed with a LolLoadError code.
     */
    private var mLoadListener = loadListener
    /**
     * Only one timeout is pending at a time, because the current source's callbacks and the
     * handler remove it before the next request is scheduled.
     */
    private val MSG_TIMEOUT = 260
    /**
     * Created lazily on the main looper by initHandler, so timeouts are only scheduled after
     * loadAd has run once.
     */
    private var mHandler: Handler? = null

    init {
        // Config is read only here, so loadAd reuses the values captured at construction.
        updateConfig()
    }


    /**
     * 是否需要加载
     * @return Boolean
     */
    private fun needLoad(): Boolean {
        //获取当前的广告缓存
        var adCache = RewardedAdCacheManager.INSTANCE.getAdCache(mPlace)
        // Null cache means nothing is stored, so a load is needed; otherwise a load is needed only
        // when the stored ad is no longer valid.
        return adCache.let {
            if (it != null) {
                //不为null的时候read it
                val needLoad = !it.isValid()
                if (AdFlow.ENABLE_LOG)
                    AdLogger.log4Ad(
                        "LOLAds-rewarded",
                        mPlace,
                        "load",
                        "needLoad: $needLoad"
                    )
                needLoad
            } else true
        }
    }

    /**
     * 走一次性的请求
     */
    fun loadAd() {
        // Records the start time as a formatted string; the fixed fallback is used when the
        // formatter returns null.
        startLoadTime = DateUtil.formatMsTimeYYMMddHHmmss(System.currentTimeMillis()
        ) ?: "2000-01-01 10:36:23"
        // A disabled switch fails fast with AD_NOT_ENABLED before any handler or request is
        // created.
        if (!AdLimitConfig.getAdEnable()) {
            if (AdFlow.ENABLE_LOG)
                AdLogger.log4Ad(
                    "LOLAds-rewarded",
                    mPlace,
                    "load",
                    "广告开关未打开，ad_enable为false"
                )
            mLoadListener?.onAdLoadFailed(LolLoadError.build(LolLoadError.AD_NOT_ENABLED))
            return
        }
        // Missing config fails with CONFIG_INVALID, so loadNext never runs against an empty setup.
        if (!isPrepared()) {
            if (AdFlow.ENABLE_LOG)
                AdLogger.log4Ad(
                    "LOLAds-rewarded",
                    mPlace,
                    "load",
                    "config not valid"
                )
            mLoadListener?.onAdLoadFailed(LolLoadError.build(LolLoadError.CONFIG_INVALID))
            return
        }
        // Must run before loadNext, because the timeout is posted through mHandler and would be
        // silently skipped if it were null.
        initHandler()

        if (AdFlow.ENABLE_LOG)
            AdLogger.log4Ad(
                "LOLAds-rewarded",
                mPlace,
                "load",
                "开启一次性的请求..."
            )
        // Starts at -1 so the increment at the top of loadNext makes index 0 the first source
        // tried.
        mCurPriorIndex.set(-1)
        loadNext()
    }

    private fun initHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so timeouts are handled on the UI thread whatever thread
            // scheduled them.
            mHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if (msg.what == MSG_TIMEOUT) {
                        if (AdFlow.ENABLE_LOG)
                            AdLogger.log4Ad(
                                "LOLAds-rewarded",
                                mPlace,
                                "load",
                                "mCurPriorIndex: ${mCurPriorIndex.get()} 的广告请求超时"
                            )
                        // Clears any duplicate timeout before advancing, so a single expiry moves
                        // the index exactly one step.
                        mHandler?.removeMessages(MSG_TIMEOUT)
                        loadNext()
                    }
                }
            }
        }
    }

    private fun updateConfig() {
        // The layer list and priority list both come from this one config object for the
        // placement.
        mConfig = AdConfigLoader.getConfig(mPlace)
        mPriorList = mConfig.priorList
        if (AdFlow.ENABLE_LOG)
            AdLogger.log4Ad(
                "LOLAds-rewarded",
                mPlace,
                "load",
                "adConfig: $mConfig"
            )
        printPriorList(mPriorList)
    }

    private fun printPriorList(priorList: List<AdType>) {
        if (AdFlow.ENABLE_LOG) {
            val sb = StringBuilder()
            for (adType in priorList) {
                sb.append(adType.toString()).append(" ")
            }
            AdLogger.log4Ad(
                "LOLAds-rewarded",
                mPlace,
                "load",
                "priorList: $sb"
            )
        }
    }

    private fun isPrepared(): Boolean {
        // Guards loadAd; mConfig is always set here because init assigns it before any public
        // call.
        return mConfig.hasConfig()
    }

    private fun loadNext() {
        // Increments first, so every entry path (start, failure, timeout or skip) lands on the
        // next index. Example: from -1 the first call tries 0, and a timeout on 0 makes it try 1.
        mCurPriorIndex.getAndIncrement()
        if (AdFlow.ENABLE_LOG)
            AdLogger.log4Ad(
                "LOLAds-rewarded",
                mPlace,
                "load",
                "load next index: " + mCurPriorIndex.get() + "..."
            )
        // Re-checks the cache at every step, so an ad cached by an earlier or stale callback ends
        // the walk as a success.
        if (!needLoad()) {
            AdLogger.log4Ad(
                "LOLAds-rewarded",
                mPlace,
                "load",
                "current place has ad"
            )
            mLoadListener?.onAdLoaded()
            return
        }
        // An empty list fails with ID_LOAD_EMPTY_LIST instead of falling through to the
        // end-of-list check.
        if (mPriorList.isEmpty()) {
            if (AdFlow.ENABLE_LOG)
                AdLogger.log4Ad(
                    "LOLAds-rewarded",
                    mPlace,
                    "load",
                    "ad id list is null"
                )
            mLoadListener?.onAdLoadFailed(LolLoadError.build(LolLoadError.ID_LOAD_EMPTY_LIST))
            return
        }
        // Past the last source, the walk ends with ID_LOAD_HIT_MAX. With three sources, index 3
        // lands here.
        if (mCurPriorIndex.get() >= mPriorList.size) {
            if (AdFlow.ENABLE_LOG)
                AdLogger.log4Ad(
                    "LOLAds-rewarded",
                    mPlace,
                    "load",
                    "all rewarded load over"
                )
            mLoadListener?.onAdLoadFailed(LolLoadError.build(LolLoadError.ID_LOAD_HIT_MAX))
            return
        }
        mCurPrior = mPriorList[mCurPriorIndex.get()]
        // The layer is looked up by index separately from mPriorList; a null layer is skipped
        // rather than failing the whole walk.
        val adLayer = mConfig.getLayer(mCurPriorIndex.get())
        //当广告为空的时候，需要进行下一个广告源的加载
        if (adLayer == null) {
            if (AdFlow.ENABLE_LOG)
                AdLogger.log4Ad(
                    "LOLAds-rewarded",
                    mPlace,
                    "load",
                    "mPriorList.size: " + mPriorList.size + "\n" +
                            "mCurPriorIndex: " + mCurPriorIndex.get() + "\n" +
                            "needLoad: " + needLoad()
                )
            // Skipping recurses into loadNext, so the recursion depth is bounded by the list size.
            loadNext()
            return
        }
        val adType = adLayer.adType
        // Sources over their limit for this placement are skipped without a request or a timeout.
        if (AdLimitCounter.overLimit(mPlace, adType)) {
            if (AdFlow.ENABLE_LOG) AdLogger.log4Ad(
                mPlace,
                adType,
                "load",
                "id = " + adLayer.adId + " is overLimit"
            )
            loadNext()
            return
        }
        val adId = adLayer.adId
        // Captures the index this request belongs to; its callbacks compare it with mCurPriorIndex
        // to detect that the timeout already moved on.
        val callbackIndex = mCurPriorIndex.get()
        when (adType) {
            AdType.ADMOB_REWARD -> {
                loadAdmobRewardedAd(adId, callbackIndex)
                // The timeout is posted after the request starts; if it fires first, the handler
                // calls loadNext and this source's later callbacks become stale.
                mHandler?.sendEmptyMessageDelayed(MSG_TIMEOUT, mConfig.timeoutMillis)
            }
            AdType.MAX_REWARDED -> {
                loadMaxRewardedAd(adId, callbackIndex)
                // Same timeout rule as the AdMob branch; unknown types go straight to the next
                // index with no timeout.
                mHandler?.sendEmptyMessageDelayed(MSG_TIMEOUT, mConfig.timeoutMillis)
            }
            else -> loadNext()
        }
    }

    fun onDestroy() {
        // Stops any pending timeout so loadNext is not run after teardown; the call below also
        // clears other queued messages.
        mHandler?.removeMessages(MSG_TIMEOUT)
        mHandler?.removeCallbacksAndMessages(null)
        // Drops the MAX reference; AdMob ads live only in the cache manager.
        mRewardedAd = null
    }

    /**
     * admob激励的加载
     * @param adId String
     */
    private fun loadAdmobRewardedAd(adId: String, callbackIndex: Int) {
        // Each AdMob attempt uses a fresh default request.
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(mContext, adId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {

                //增加一次容错处理，超时之后还调用loaded，不视作加载失败的返回
                val timeout = mCurPriorIndex.get() != callbackIndex
                // Only the current source's answer cancels the timeout, so it cannot skip past a
                // source that has just answered, and a stale answer leaves the later one's running.
                if (!timeout) mHandler?.removeMessages(MSG_TIMEOUT)
                // A stale success is still cached, so a later needLoad sees a valid ad for this
                // placement.
                RewardedAdCacheManager.INSTANCE.setAdCache(
                    mPlace, RewardedAdCache(AdType.ADMOB_REWARD, rewardedAd, mPlace)
                )
                var msg = "is loaded"
                val adapterName = rewardedAd.responseInfo.mediationAdapterClassName
                if (adapterName != null) msg += "; adapter name: $adapterName"
                if (AdFlow.ENABLE_LOG) AdLogger.log4Ad(
                    mPlace,
                    AdType.ADMOB_REWARD,
                    "load",
                    msg
                )
                // A stale success returns here, because the walk has already moved on and the
                // listener must not hear two outcomes.
                if (timeout) {
                    if (AdFlow.ENABLE_LOG)
                        AdLogger.log4Ad(
                            mPlace,
                            AdType.ADMOB_REWARD,
                            "load",
                            "index: $callbackIndex 的广告请求在超时后loaded返回，存入缓存，不调用mLoadCallback"
                        )
                    return
                }
                // Only the current source's success reaches the listener, and it ends the walk
                // because loadNext is not called again.
                mLoadListener?.onAdLoaded()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Example: callbackIndex 1 while the shared index is 2 means the timeout already
                // advanced, so this failure is ignored.
                val timeout = mCurPriorIndex.get() != callbackIndex
                if (!timeout) mHandler?.removeMessages(MSG_TIMEOUT)
                if (AdFlow.ENABLE_LOG) AdLogger.log4Ad(
                    mPlace,
                    AdType.ADMOB_REWARD,
                    "load",
                    "is load failed"
                )
                if (timeout) {
                    if (AdFlow.ENABLE_LOG)
                        AdLogger.log4Ad(
                            mPlace,
                            AdType.ADMOB_REWARD,
                            "load",
                            "index: $callbackIndex 的广告请求在超时后failed返回"
                        )
                    return
                }
                // A current failure tries the next source immediately; its timeout was removed
                // above.
                loadNext()
            }
        })
    }

    /**
     * max激励的加载
     * @param adId String
     */
    private fun loadMaxRewardedAd(adId: String, callbackIndex: Int) {
        // The instance comes from the SDK keyed by ad unit and activity; its listener is set
        // before loadAd so no callback is missed.
        val rewardedAd = MaxRewardedAd.getInstance(adId, mContext)
        mRewardedAd = rewardedAd
        rewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                val timeout = mCurPriorIndex.get() != callbackIndex
                if (!timeout) mHandler?.removeMessages(MSG_TIMEOUT)
                // The cache entry wraps the MAX instance itself, stored even when the answer is
                // stale, as in the AdMob path.
                RewardedAdCacheManager.INSTANCE.setAdCache(
                    mPlace,
                    RewardedAdCache(AdType.MAX_REWARDED, rewardedAd, mPlace)
                )
                if (AdFlow.ENABLE_LOG) AdLogger.log4Ad(
                    mPlace,
                    AdType.MAX_REWARDED,
                    "load",
                    "is loaded"
                )
                if (timeout) {
                    if (AdFlow.ENABLE_LOG)
                        AdLogger.log4Ad(
                            mPlace,
                            AdType.MAX_REWARDED,
                            "load",
                            "index: $callbackIndex 的广告请求在超时后loaded返回，存入缓存，不调用mLoadCallback"
                        )
                    return
                }
                mLoadListener?.onAdLoaded()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                val timeout = mCurPriorIndex.get() != callbackIndex
                if (!timeout) mHandler?.removeMessages(MSG_TIMEOUT)
                // Code and message are combined only for the log line.
                val errorMsg = "code:${error.code};msg:${error.message}"
                if (AdFlow.ENABLE_LOG) AdLogger.log4Ad(
                    mPlace,
                    AdType.MAX_REWARDED,
                    "load",
                    "is load failed: $errorMsg"
                )

                // A stale failure is dropped so it cannot advance the index a second time.
                if (timeout) {
                    if (AdFlow.ENABLE_LOG)
                        AdLogger.log4Ad(
                            mPlace,
                            AdType.MAX_REWARDED,
                            "load",
                            "index: $callbackIndex 的广告请求在超时后failed返回"
                        )
                    return
                }
                loadNext()
            }

            // Display, click and reward events are left empty here; only the load outcome drives
            // the walk.
            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            override fun onRewardedVideoStarted(ad: MaxAd) {}
            override fun onRewardedVideoCompleted(ad: MaxAd) {}
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {}
        })
        // Starts the request after the listener is attached; the outcome arrives in onAdLoaded or
        // onAdLoadFailed.
        rewardedAd.loadAd()
    }


}
