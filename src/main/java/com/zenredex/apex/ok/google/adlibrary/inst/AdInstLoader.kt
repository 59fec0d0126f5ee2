/*
 * Loads one interstitial or app-open ad for a placement by walking a configured waterfall of AdMob
 * and AppLovin MAX sources, and stores any ad that loads in the shared InstAdCacheManager cache
 * for that placement. loadAd checks the global ad switch and the placement config. It then either
 * runs the waterfall once or, when cycleInterval is non-zero, restarts it every cycleInterval
 * milliseconds on a main-looper Handler. Each step in loadNext advances mCurPriorIndex, skips
 * missing layers and sources over their limit, starts one SDK load and arms a MSG_TIMEOUT; a
 * timeout or a failure of the current source moves on to the next index. SDK callbacks compare
 * their captured index with mCurPriorIndex, so only the attempt still current stops the timer,
 * notifies the listener or continues the chain. Callers must call onDestroy to drop pending
 * handler messages.
 */
package com.zenredex.apex.ok.google.adlibrary.inst

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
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
import com.zenredex.apex.ok.google.adlibrary.utils.log.LogUtil
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the loading state for one placement and one listener; the index, handler and trail are
 * reused across loadAd calls on the same instance.
 */
class AdInstLoader(context: Context, place: String, loadListener: AdLoadListener?) {

    /**
     * 上下文 Activity 级
     */
    private var mContext: Context = context

    /**
     * 广告位
     */
    internal var mPlace: String = place

    /**
     * 广告加载策略
     */
    private var mPriorList: List<AdType> = ArrayList()

    /**
     * Set to the priorList entry at the current index in loadNext; the actual load dispatches on
     * the AdLayer's adType rather than on this value.
     */
    private var mCurPrior: AdType? = null

    /**
     * Index of the attempt that is current. It starts at -1 so the first loadNext increments it to
     * 0, and SDK callbacks compare their captured index against it to tell a live attempt from one
     * that already timed out.
     */
    internal var mCurPriorIndex: AtomicInteger = AtomicInteger(-1)
    /**
     * Assigned in init through updateConfig, so it is set before loadAd or the handler read
     * cycleInterval and timeoutMillis.
     */
    private lateinit var mConfig: AdConfig

    /**
     * 展示广告
     */
    internal var maxInstAd: MaxInterstitialAd? = null

    /**
     * Reference to the most recent MAX app-open ad created by loadMaxOpenAd; on success the cache
     * receives the same object.
     */
    private var maxOpenAd: MaxAppOpenAd? = null

    /**
     * Start time of the latest loadAd call; the literal serves both as the initial value and as
     * the fallback when DateUtil returns null.
     */
    private var startLoadTime: String = "2000-01-01 10:36:23"

    /**
     * 加载的回调
     */
    internal var mLoadListener: AdLoadListener? = loadListener
    /**
     * Handler message codes: MSG_PERIOD restarts the waterfall for a polling round, and
     * MSG_TIMEOUT abandons the current source and moves on. The two values only need to differ
     * from each other.
     */
    private val MSG_PERIOD = 259
    internal val MSG_TIMEOUT = 260
    /**
     * Polling round counter for the log; it starts at 1 and is bumped after the round's log line,
     * so the first round logs as round 1.
     */
    private val periodCount: AtomicInteger = AtomicInteger(1)
    /**
     * Created lazily by initHandler on the main looper, so timeouts and polling rounds run on the
     * main thread; onDestroy clears its messages but keeps the instance for a later loadAd.
     */
    internal var mHandler : Handler? = null
    /**
     * Trail of the current load: loadAd resets it to a start marker, and each loadNext step and
     * each started source append an arrow segment such as (0/rawValue: adId).
     */
    private val sbLoadLink = StringBuilder()
    private var loadErrorNumber: Int = 0

    /**
     * The placement config is read once at construction; loadAd never calls updateConfig, so later
     * config changes do not reach an existing loader.
     */
    init {
        updateConfig()
    }

    /**
     * 是否需要加载，如果当前广告位还有广告，就不需要加载了
     * @return boolean
     */
    private fun needLoad(): Boolean {
        // Only a cache entry whose isValid is true stops loading; a missing entry or an invalid
        // one means a load is needed.
        val cache: InstAdCache? = InstAdCacheManager.instance.getAdCache(mPlace)
        return if (cache != null) {
            val needLoad = !cache.isValid

            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                    "needLoad: $needLoad")
            }
            needLoad
        } else {
            true
        }
    }

    /**
     * 加载入口
     */
    fun loadAd() {
        // 每次调用 方法前，先清除内容
        sbLoadLink.clear()
        sbLoadLink.append("#Start($mPlace)#")
        // The start time is recorded before the checks below, so it is updated even when the call
        // fails immediately.
        startLoadTime = DateUtil.formatMsTimeYYMMddHHmmss(System.currentTimeMillis()) ?: "2000-01-01 10:36:23"

        // 先判断本地开关是否打开
        if (!AdLimitConfig.getAdEnable()) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                    "广告开关未打开，ad_enable为false")
            }
            // Fails before initHandler, so no polling or timeout starts while ads are disabled.
            mLoadListener?.onAdLoadFailed(LolLoadError(LolLoadError.AD_NOT_ENABLED))
            return
        }
        // 再判断配置是否正常
        if (!isPrepared()) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                    "config invalid")
            }
            mLoadListener?.onAdLoadFailed(LolLoadError(LolLoadError.CONFIG_INVALID))
            return
        }
        // The handler must exist before loadNext, because loadNext arms the per-source timeout
        // through it; with a null handler no timeout would be posted.
        initHandler()
        // A non-zero cycleInterval switches to polling: the first MSG_PERIOD is sent with no
        // delay, and each round schedules the next one until onDestroy removes it.
        if (mConfig.cycleInterval != 0L) {
            // 有间隔时间，需要轮询
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                    "开启轮询请求...")
            }
            mHandler?.sendEmptyMessage(MSG_PERIOD)
        } else {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                    "开启一次性的请求...")
            }
            // Rewind to -1 so loadNext starts at index 0, even when a previous call left the index
            // at the end of the list.
            mCurPriorIndex.set(-1)
            loadNext()
        }
    }

    private fun initHandler() {
        if (mHandler == null) {
            // The anonymous subclass captures this loader, so pending messages keep it reachable
            // until they are removed.
            mHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if (msg.what == MSG_PERIOD) {
                        if (AdFlow.ENABLE_LOG) {
                            AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                                "第 ${periodCount.get()} 轮询请求, 时间间隔: ${mConfig.cycleInterval}")
                        }
                        try {
                            // Each polling round drops the MAX interstitial reference, rewinds to
                            // index -1 and cancels any timeout left from the previous round before
                            // starting again at index 0.
                            maxInstAd = null
                            mCurPriorIndex.set(-1)
                            periodCount.getAndIncrement()
                            mHandler?.removeMessages(MSG_TIMEOUT)
                            loadNext()
                        } catch (e: Exception) {
                            if (AdFlow.ENABLE_LOG) {
                                LogUtil.e("LOLAds-inst", e)
                                AdLogger.e("LOLAds-inst", e)
                            }
                            e.printStackTrace()
                        }
                        // Removing first keeps at most one MSG_PERIOD queued; with a cycleInterval
                        // of 30000, for example, the next round fires 30 s after this one.
                        mHandler?.removeMessages(MSG_PERIOD)
                        mHandler?.sendEmptyMessageDelayed(MSG_PERIOD, mConfig.cycleInterval)
                    } else if (msg.what == MSG_TIMEOUT) {
                        if (AdFlow.ENABLE_LOG) {
                            AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                                "mCurPriorIndex: ${mCurPriorIndex.get()} 的广告请求超时")
                        }
                        // loadNext advances mCurPriorIndex, so the late callback of the abandoned
                        // source sees a mismatch and neither notifies the listener nor continues
                        // the chain.
                        mHandler?.removeMessages(MSG_TIMEOUT)
                        loadNext()
                    }
                }
            }
        }
    }

    /**
     * 更新广告加载策略
     */
    private fun updateConfig() {
        mConfig = AdConfigLoader.getConfig(mPlace)
        mPriorList = mConfig.priorList
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad("LOLAds-inst", mPlace, "load", "adConfig: $mConfig")
        }
        printPriorList(mPriorList)
    }

    /**
     * 打印优先级
     * @param priorList List<AdType>
     */
    private fun printPriorList(priorList: List<AdType>) {
        if (AdFlow.ENABLE_LOG) {
            val builder = StringBuilder()
            for (adType in priorList) {
                builder.append(adType.toString()).append(" ")
            }
            AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                "priorList: $builder")
        }
    }

    /**
     * 是否可以进行网络请求
     * @return boolean
     */
    private fun isPrepared(): Boolean = mConfig.hasConfig()

    /**
     * Advances to the next waterfall entry and starts it, or reports the final result. A valid
     * cached ad ends the chain with onAdLoaded, and an empty list or an index past the end ends it
     * with a failure. A missing layer, a source over its limit or an unknown type is skipped by
     * recursion. Example: with three sources that all fail, the index goes 0, 1, 2, then 3 >= 3
     * reports ID_LOAD_HIT_MAX.
     */
    private fun loadNext(msg: String = "") {
        // msg is appended even when it is empty, so every step adds an arrow to the trail.
        sbLoadLink.append(" -> $msg")
        mCurPriorIndex.getAndIncrement()
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                "load next index: ${mCurPriorIndex.get()}...")
        }

        // The cache is checked on every step, so an ad that loaded late after its timeout ends the
        // chain as loaded at the next step.
        if (!needLoad()) {
            AdLogger.log4Ad("LOLAds-inst", mPlace, "load", "current place has ad")
            mLoadListener?.onAdLoaded()
            return
        }
        if (mPriorList.isEmpty()) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inst", mPlace, "load", "ad id list is null")
            }
            mLoadListener?.onAdLoadFailed(LolLoadError(LolLoadError.ID_LOAD_EMPTY_LIST))
            return
        }

        if (mCurPriorIndex.get() >= mPriorList.size) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inst", mPlace, "load", "all inst load over")
            }
            mLoadListener?.onAdLoadFailed(LolLoadError(LolLoadError.ID_LOAD_HIT_MAX))
            return
        }

        // 最新 类型
        mCurPrior = mPriorList[mCurPriorIndex.get()]
        // 当前类型对应的 AdLayer
        val adLayer: AdConfig.AdLayer? = mConfig.getLayer(mCurPriorIndex.get())
        // A missing layer is treated like a failed source; the recursion moves on and stops at the
        // size check above.
        if (null == adLayer) {
            // 当前类型对应没有配置
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inst", mPlace, "load",
                "mPriorList.size: ${mPriorList.size}\n" +
                    "mCurPriorIndex: ${mCurPriorIndex.get()}\n" +
                    "needLoad: ${needLoad()}")
            }
            loadNext()
            return
        }

        // Dispatch and the limit check use the layer's type rather than mCurPrior.
        val adType: AdType = adLayer.adType
        // 先判断限制，是否超过限制的上限
        if (AdLimitCounter.overLimit(mPlace, adType)) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(mPlace, adType, "load", "id = ${adLayer.adId} is overLimit")
            }
            // A limited source is skipped without a request and without arming a timeout.
            loadNext()
            return
        }

        val adId: String = adLayer.adId
        val index: Int = mCurPriorIndex.get()
        // Each branch starts the SDK load and then arms one timeout of timeoutMillis; whichever
        // comes first, the callback for this index or the timeout, decides the next step.
        when (adType) {
            AdType.ADMOB_INST -> {
                loadAdmobInst(adId, index)
                sbLoadLink.append(" -> ($index/${adType.rawValue}: $adId)")
                mHandler?.sendEmptyMessageDelayed(MSG_TIMEOUT, mConfig.timeoutMillis)
            }
            AdType.MAX_INST -> {
                loadMaxInst(adId, index)
                sbLoadLink.append(" -> ($index/${adType.rawValue}: $adId)")
                mHandler?.sendEmptyMessageDelayed(MSG_TIMEOUT, mConfig.timeoutMillis)
            }
            AdType.ADMOB_OPEN -> {
                loadAdmobOpenAd(adId, index)
                sbLoadLink.append(" -> ($index/${adType.rawValue}: $adId)")
                mHandler?.sendEmptyMessageDelayed(MSG_TIMEOUT, mConfig.timeoutMillis)
            }
            AdType.MAX_OPEN -> {
                loadMaxOpenAd(adId, index)
                sbLoadLink.append(" -> ($index/${adType.rawValue}: $adId)")
                mHandler?.sendEmptyMessageDelayed(MSG_TIMEOUT, mConfig.timeoutMillis)
            }
            else -> loadNext()
        }
    }


    /**
     * 注意调用！！！ 外部每次创建，务必销毁
     */
    fun onDestroy() {
        // removeCallbacksAndMessages(null) already covers both codes; together these calls stop
        // polling and any pending timeout. SDK requests already in flight are not cancelled, and
        // their callbacks can still fill the cache.
        mHandler?.removeMessages(MSG_PERIOD)
        mHandler?.removeMessages(MSG_TIMEOUT)
        mHandler?.removeCallbacksAndMessages(null)
        // Only the MAX interstitial reference is cleared here; maxOpenAd keeps its value.
        maxInstAd = null
    }

    /**
     * Requests an AdMob interstitial with a default AdRequest; index is captured so the callbacks
     * can tell whether they still own the current attempt.
     */
    private fun loadAdmobInst(adId: String, index: Int) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, AdType.ADMOB_INST, "load", "load id = $adId")
        }
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(mContext, adId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                // A mismatch means the timeout already advanced to a later source. The ad is still
                // cached, but the listener is not called a second time, and the later source's
                // pending timeout is left running.
                val isTimeout: Boolean = (mCurPriorIndex.get() != index)
                if (!isTimeout) mHandler?.removeMessages(MSG_TIMEOUT)

                // 存到缓存中
                InstAdCacheManager.instance
                    .setAdCache(mPlace, InstAdCache(AdType.ADMOB_INST, interstitialAd, mPlace))

                var msg = "is loaded"
                // The adapter name is added to the log message only when mediation reports one.
                val adapterName = interstitialAd.responseInfo.mediationAdapterClassName
                if (adapterName != null) {
                    msg += "; adapter name: $adapterName"
                }
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, AdType.ADMOB_INST, "load", msg)
                }

                if (isTimeout) {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, AdType.ADMOB_INST, "load",
                            "index: $index 的广告请求在超时后loaded返回，存入缓存，不调用mLoadCallback")
                    }
                } else {
                    mLoadListener?.onAdLoaded()
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // A failure after a timeout is dropped, because the timeout already called
                // loadNext for this step; calling it again would skip a source.
                val isTimeout: Boolean = (mCurPriorIndex.get() != index)
                if (!isTimeout) mHandler?.removeMessages(MSG_TIMEOUT)

                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, AdType.ADMOB_INST, "load", "is load failed")
                }
                if (isTimeout) {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, AdType.ADMOB_INST, "load",
                            "index: $index 的广告请求在超时后failed返回")
                    }
                } else {
                    loadNext()
                }
            }
        })
    }

    private fun loadMaxInst(adId: String, index: Int) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, AdType.MAX_INST, "load", "id = $adId")
        }
        // Requires mContext to be an Activity; the cast throws ClassCastException for any other
        // Context.
        val instAd = MaxInterstitialAd(adId, mContext as Activity)
        // Stored in maxInstAd, which a polling round sets back to null; on success the cache holds
        // its own reference to the same ad.
        maxInstAd = instAd
        instAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // A late load is still cached so the ad remains available; only the attempt that
                // is current removes the timeout and reaches the listener.
                val isTimeout: Boolean = mCurPriorIndex.get() != index
                if (!isTimeout) mHandler?.removeMessages(MSG_TIMEOUT)

                // 存到缓存中
                InstAdCacheManager.instance
                    .setAdCache(mPlace, InstAdCache(AdType.MAX_INST, instAd, mPlace))

                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, AdType.MAX_INST, "load", "is loaded")
                }

                if (isTimeout) {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, AdType.MAX_INST, "load",
                            "index: $index 的广告请求在超时后loaded返回，存入缓存，不调用mLoadCallback")
                    }
                } else {
                    mLoadListener?.onAdLoaded()
                }
            }

            // As with an AdMob interstitial failure, only the current attempt continues the
            // chain; the listener hears a failure once the last source has failed.
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Interstitial ad failed to load
                val isTimeout: Boolean = (mCurPriorIndex.get() != index)
                if (!isTimeout) mHandler?.removeMessages(MSG_TIMEOUT)
                val errorMsg = "code:${error.code};msg:${error.message}"

                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, AdType.MAX_INST, "load", "is load failed: $errorMsg")
                }

                if (isTimeout) {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, AdType.MAX_INST, "load",
                            "index: $index 的广告请求在超时后failed返回")
                    }
                } else {
                    loadNext()
                }
            }

            // The display, hide, click and display-failure callbacks are left empty; this listener
            // only drives loading.
            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdHidden(ad: MaxAd) {

            }

            override fun onAdClicked(ad: MaxAd) {

            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

            }

        })
        // The listener is attached before loadAd, so the load result cannot arrive before there is
        // a listener to receive it.
        instAd.loadAd()
    }

    /**
     * Loads an AdMob app-open ad in portrait orientation and stores it in the same placement cache
     * as interstitials, tagged ADMOB_OPEN.
     */
    private fun loadAdmobOpenAd(adId: String, index: Int) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, AdType.ADMOB_OPEN, "load", "id = $adId")
        }
        val request: AdRequest = AdRequest.Builder().build()
        AppOpenAd.load(mContext,
            adId,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    val isTimeout: Boolean = (mCurPriorIndex.get() != index)
                    if (!isTimeout) mHandler?.removeMessages(MSG_TIMEOUT)

                    // 存到缓存中
                    InstAdCacheManager.instance
                        .setAdCache(mPlace, InstAdCache(AdType.ADMOB_OPEN, ad, mPlace))
                    var msg = "is loaded"
                    val adapterName = ad.responseInfo.mediationAdapterClassName
                    if (adapterName != null) {
                        msg += "; adapter name: $adapterName"
                    }
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, AdType.ADMOB_OPEN, "load", msg)
                    }

                    if (isTimeout) {
                        if (AdFlow.ENABLE_LOG) {
                            AdLogger.log4Ad(mPlace, AdType.ADMOB_OPEN, "load",
                                "index: $index 的广告请求在超时后loaded返回，存入缓存，不调用mLoadCallback")
                        }
                    } else {
                        mLoadListener?.onAdLoaded()
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Same rule as for interstitials: only the current index may continue the
                    // chain, because a timeout has already advanced past a stale one.
                    val isTimeout: Boolean = (mCurPriorIndex.get() != index)
                    if (!isTimeout) mHandler?.removeMessages(MSG_TIMEOUT)
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, AdType.ADMOB_OPEN, "load", "is load failed")
                    }

                    if (isTimeout) {
                        if (AdFlow.ENABLE_LOG) {
                            AdLogger.log4Ad(mPlace, AdType.ADMOB_OPEN, "load",
                                "index: $index 的广告请求在超时后failed返回")
                        }
                    } else {
                        loadNext()
                    }
                }
            })
    }

    /**
     * Unlike loadMaxInst, this passes mContext directly, without casting it to an Activity.
     */
    private fun loadMaxOpenAd(adId: String, index: Int) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, AdType.MAX_OPEN, "load", "id = $adId")
        }
        val openAd = MaxAppOpenAd(adId, mContext)
        // Only the latest MAX app-open ad is kept; a later call replaces the reference.
        maxOpenAd = openAd
        openAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                val isTimeout: Boolean = (mCurPriorIndex.get() != index)
                if (!isTimeout) mHandler?.removeMessages(MSG_TIMEOUT)

                // 存到缓存中
                InstAdCacheManager.instance
                    .setAdCache(mPlace, InstAdCache(AdType.MAX_OPEN, openAd, mPlace))

                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, AdType.MAX_OPEN, "load", "is loaded")
                }
                if (isTimeout) {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, AdType.MAX_OPEN, "load",
                            "index: $index 的广告请求在超时后loaded返回，存入缓存，不调用mLoadCallback")
                    }
                } else {
                    mLoadListener?.onAdLoaded()
                }
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                val isTimeout: Boolean = (mCurPriorIndex.get() != index)
                // Only a failure of the current attempt cancels its timeout, so a stale failure
                // leaves the newer source's timer running.
                if (!isTimeout) mHandler?.removeMessages(MSG_TIMEOUT)
                val errorMsg = "code:${error.code};msg:${error.message}"
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(mPlace, AdType.MAX_OPEN, "load", "is load failed: $errorMsg")
                }

                if (isTimeout) {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(mPlace, AdType.MAX_OPEN, "load",
                            "index: $index 的广告请求在超时后failed返回")
                    }
                } else {
                    loadNext()
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdHidden(ad: MaxAd) {

            }

            override fun onAdClicked(ad: MaxAd) {

            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

            }

        })
        // The request starts only after the listener is set, and its results arrive only through
        // that listener.
        openAd.loadAd()
    }


}
