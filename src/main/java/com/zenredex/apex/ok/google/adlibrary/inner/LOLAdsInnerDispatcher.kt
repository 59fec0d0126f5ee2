/*
 * Loads and shows in-app native and banner ads for one placement, trying ad sources in the
 * priority order from that placement's config until one loads. The caller builds it with a load
 * adapter, attaches listeners, and starts with loadAd, loadAd2Show or reLoadAd. Each start checks
 * the global enable switch, refreshes the config and walks the priority list through loadNext.
 * Each loader reports back through the BaseAdCallback methods: onAdLoaded either shows the ad at
 * once or caches it for a later showAd, and onAdFail moves on to the next source. The priority
 * index, the current loader and the cached wrapper are mutable state shared by these callbacks,
 * and show and click events may lay a covering view over the ad container.
 */
package com.zenredex.apex.ok.google.adlibrary.inner

import android.content.Context
import android.text.format.DateUtils
import com.zenredex.apex.ok.google.adlibrary.async.Async
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdCallback
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdLoader
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdLoadListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdShowListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdType.ADMOB_BANNER
import com.zenredex.apex.ok.google.adlibrary.bean.AdType.ADMOB_NATIVE
import com.zenredex.apex.ok.google.adlibrary.bean.AdType.MAX_BANNER
import com.zenredex.apex.ok.google.adlibrary.bean.AdType.MAX_NATIVE
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow.ENABLE_LOG
import com.zenredex.apex.ok.google.adlibrary.config.AdConfig
import com.zenredex.apex.ok.google.adlibrary.config.AdConfig.AfterClick
import com.zenredex.apex.ok.google.adlibrary.config.AdConfigLoader
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitConfig
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitCounter
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerLoadAdapter
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerShowAdapter
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import com.zenredex.apex.ok.google.adlibrary.utils.CoverViewUtil.showCoveringView
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

class LOLAdsInnerDispatcher(context: Context, innerAdapter: AdInnerLoadAdapter) : BaseAdCallback {
    /**
     * The context is held weakly, so the dispatcher does not keep it alive; loadNext and the
     * native show paths check context.get() for null before using it.
     */
    private val context = WeakReference(context)
    private val mInnerLoadAdapter = innerAdapter
    private var mInnerShowAdapter: AdInnerShowAdapter? = null
    private val mPlace = mInnerLoadAdapter.place
    private var mLoadListener: AdLoadListener? = null
    private var mShowListener: AdShowListener? = null
    private var mConfig: AdConfig? = null
    /**
     * Replaced by updateConfig on every load; mCurPriorIndex counts positions in this list.
     */
    private var mPriorList: List<AdType> = mutableListOf()
    /**
     * Index of the next layer to try. Only reLoadAd resets it, plus the AfterClick.NEXT path once
     * the list is exhausted. With a list of 3 entries, after three attempts it is 3, and a later
     * loadAd goes straight to onAllFail.
     */
    private val mCurPriorIndex: AtomicInteger = AtomicInteger(0)
    /**
     * Set only by a load that was not started in load-to-show mode; showAd and canShow read it.
     */
    private var adWrapper: AdWrapper? = null
    private var curAdLoader: BaseAdLoader? = null
    /**
     * Decides in onAdLoaded whether the ad is shown immediately or cached; reLoadAd keeps whatever
     * value the previous call left.
     */
    private var isLoad2Show = false

    fun loadAd2Show(showAdapter: AdInnerShowAdapter?) {
        this.isLoad2Show = true
        this.mInnerShowAdapter = showAdapter
        this.load()
    }

    /**
     * Restarts from the first source but keeps the earlier mode and show adapter, so after
     * loadAd2Show it also shows on success.
     */
    fun reLoadAd() {
        mCurPriorIndex.set(0)
        this.load()
    }

    fun loadAd() {
        this.isLoad2Show = false
        this.load()
    }

    fun addAdShowListener(listener: AdShowListener): LOLAdsInnerDispatcher {
        this.mShowListener = listener
        return this
    }

    fun addAdLoadListener(listener: AdLoadListener): LOLAdsInnerDispatcher {
        this.mLoadListener = listener
        return this
    }

    fun showAd(showAdapter: AdInnerShowAdapter?) {
        this.mInnerShowAdapter = showAdapter
        if (adWrapper == null) {
            if (ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inner", mPlace, "show", "no ad show")
            }
        } else {
            show(adWrapper!!)
        }
    }

    fun canShow(): Boolean {
        // With no cached wrapper this reports false.
        return adWrapper?.isValid() ?: false
    }

    /**
     * The config is fetched on every load, so a changed config takes effect from the next load
     * onward.
     */
    private fun updateConfig() {
        val config = AdConfigLoader.getConfig(mPlace)
        this.mConfig = config
        this.mPriorList = config.priorList
        if (ENABLE_LOG) {
            printPriorList(mPriorList)
        }
    }

    private fun isPrepared(): Boolean {
        // A null config counts as not prepared.
        val hasConfig = mConfig?.hasConfig() ?: false
        if (!hasConfig && ENABLE_LOG) {
            AdLogger.log4Ad("LOLAds-inner", mPlace, "load", "hasConfig: $hasConfig")
        }
        return hasConfig
    }

    private fun load() {
        // When the switch is off, the method returns without calling any listener.
        if (!AdLimitConfig.getAdEnable()) {
            if (ENABLE_LOG) {
                AdLogger.log4Ad(
                    "LOLAds-inner", mPlace, "load", "广告开关未打开，ad_enable为false"
                )
            }
            return
        }
        updateConfig()
        if (isPrepared()) {
            loadNext()
        } else {
            if (ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inner", mPlace, "load", "config not valid")
            }
            onAllFail()
        }
    }

    private fun loadNext() {
        if (ENABLE_LOG) {
            AdLogger.log4Ad("LOLAds-inner", mPlace, "load", "load next...")
        }
        // Stops and reports total failure when the list is empty, every entry has been tried,
        // there is no config, or the context has been collected.
        if (mPriorList.isEmpty() || mCurPriorIndex.get() >= mPriorList.size || mConfig == null || context.get() == null) {
            if (ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inner", mPlace, "load", "all inner load failed")
            }
            onAllFail()
            return
        }
        // A null layer for this index is skipped by advancing the index and recursing.
        val layer = mConfig!!.getLayer(mCurPriorIndex.get())
        if (layer == null) {
            mCurPriorIndex.getAndIncrement()
            loadNext()
            return
        }
        // The index advances before the limit check and before the loader starts, so a source that
        // is over its limit, unsupported or failed is not retried in this pass.
        mCurPriorIndex.getAndIncrement()
        val adType = layer.adType
        // Sources whose show count has reached their limit, as counted by onAdShow, are skipped.
        if (AdLimitCounter.overLimit(mPlace, adType)) {
            if (ENABLE_LOG) {
                AdLogger.log4Ad(mPlace, adType, "load", "id = " + layer.adId + " is overLimit")
            }
            loadNext()
            return
        }
        val adId = layer.adId
        // Only these four types have loaders; any other type falls to else and is skipped.
        when (adType) {
            MAX_NATIVE -> {
                curAdLoader = MaxNativeAdLoader(context.get()!!, mPlace, adId, mInnerLoadAdapter)
            }
            MAX_BANNER -> {
                curAdLoader =
                    MaxBannerAdLoader(context.get()!!, mPlace, adId, mInnerLoadAdapter.maxBannerSize)
            }
            ADMOB_NATIVE -> {
                curAdLoader = AdmobNativeAdLoader(context.get()!!, mPlace, adId)
            }
            ADMOB_BANNER -> {
                curAdLoader = AdmobBannerAdLoader(
                    context.get()!!, mPlace, adId, mInnerLoadAdapter.admobBannerSize
                )
            }
            else -> {
                loadNext()
                return
            }
        }
        if (ENABLE_LOG) {
            AdLogger.log4Ad(mPlace, adType, "load", "loadNext: id = $adId")
        }

        // The loader reports back to this dispatcher, ending in onAdLoaded or onAdFail.
        curAdLoader?.load(this)
    }

    /**
     * Reports one INNER_ALL_FAIL error after the whole list has been tried or the config is
     * unusable.
     */
    private fun onAllFail() {
        val errorObj = LolLoadError.build(LolLoadError.INNER_ALL_FAIL)
        mLoadListener?.onAdLoadFailed(errorObj)
    }

    /**
     * The load listener hears of success before showing; in load-to-show mode the wrapper is not
     * cached, so canShow keeps its earlier answer.
     */
    override fun onAdLoaded(adWrapper: AdWrapper) {
        if (ENABLE_LOG) {
            val adType = adWrapper.adType
            AdLogger.log4Ad(mPlace, adType, "load", "is loaded")
        }
        mLoadListener?.onAdLoaded()
        if (isLoad2Show) {
            this.show(adWrapper)
        } else {
            this.adWrapper = adWrapper
        }
    }

    /**
     * Returns false when there is no show adapter, or when a native ad lacks a context or config;
     * an unknown type only logs and still returns true. Neither caller in this class uses the
     * result.
     */
    private fun show(adWrapper: AdWrapper): Boolean {
        if (mInnerShowAdapter == null) {
            if (ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inner", mPlace, "show", "show failed no container")
            }
            return false
        }
        val adType = adWrapper.adType
        when (adType) {
            MAX_NATIVE -> {
                if (context.get() == null || mConfig == null) return false
                // MAX native is the only shower passed this dispatcher as its callback.
                MaxNativeAdShower.show(
                    mInnerShowAdapter!!,
                    adWrapper,
                    mConfig!!.getClickableZone(adType.toString()),
                    this
                )
            }
            MAX_BANNER -> {
                MaxBannerAdShower.show(mInnerShowAdapter!!, adWrapper)
            }
            ADMOB_NATIVE -> {
                if (context.get() == null || mConfig == null) return false
                AdmobNativeAdShower.show(
                    context.get()!!,
                    mInnerLoadAdapter,
                    mInnerShowAdapter!!,
                    adWrapper,
                    mConfig!!.getClickableZone(adType.toString())
                )
            }
            ADMOB_BANNER -> {
                AdmobBannerAdShower.show(mInnerShowAdapter!!, adWrapper)
            }
            else -> {
                if (ENABLE_LOG) {
                    AdLogger.log4Ad(
                        mPlace,
                        adType,
                        "show",
                        "current place has no ads of specified type"
                    )
                }
            }
        }
        return true
    }

    /**
     * Each source's failure goes to the load listener before the next source is tried. With three
     * sources all failing, the listener sees three failures followed by one INNER_ALL_FAIL.
     */
    override fun onAdFail(errorObj: LolLoadError?) {
        if (curAdLoader != null) {
            if (ENABLE_LOG) {
                val adType = curAdLoader!!.adType()
                AdLogger.log4Ad(mPlace, adType, "load", "is load failed")
            }
            mLoadListener?.onAdLoadFailed(errorObj)
        }
        loadNext()
    }


    /**
     * Counts the show toward the per-type limit that loadNext checks, then may cover the ad
     * against quick clicks.
     */
    override fun onAdShow(adType: AdType) {
        mShowListener?.onAdShown()
        AdLimitCounter.onAdShow(mPlace, adType)
        tryBlockQuickClickEvent(adType)
    }

    override fun onAdClosed() {
        mShowListener?.onAdClosed()
    }

    /**
     * The click is attributed to curAdLoader, the last source started, and its type selects the
     * after-click rule. NEXT wraps the index to 0 once it reaches the list size and loads another
     * ad in the current mode; COVER covers the ad container.
     */
    override fun onAdClicked() {
        mShowListener?.onAdClicked()
        curAdLoader?.let {
            val adType = it.adType()
            mConfig?.let { config ->
                val afterClick = config.getAfterClick(adType)
                when (afterClick) {
                    AfterClick.NEXT -> {
                        if (mCurPriorIndex.get() >= mPriorList.size) {
                            mCurPriorIndex.set(0)
                        }
                        loadNext()
                    }
                    AfterClick.COVER -> {
                        // Covers the ad container for one hour after a click.
                        tryShowCover(DateUtils.HOUR_IN_MILLIS)
                    }
                    else -> {}
                }

                AdLogger.log4Ad(mPlace, adType, "show", "afterClick: $afterClick")
            }
        }
    }

    /**
     * Reads this type's block config, looked up by adType.toString(). When it needs blocking, the
     * container is covered for its delay in milliseconds; a delay of 1500 covers it for 1.5 s. The
     * work runs on the UI thread because it adds a view.
     */
    private fun tryBlockQuickClickEvent(adType: AdType) {
        if (context.get() == null || mConfig == null) {
            return
        }
        Async.runOnUiThread {
            var blockQuickClickTime = 0L
            // An empty map, a missing entry or a config that needs no block leaves the time at 0,
            // and then no cover is shown.
            if (mConfig!!.blockConfigs.isNotEmpty()) {
                val cover = mConfig!!.blockConfigs.get(adType.toString())
                cover?.let {
                    if (it.needBlock()) {
                        blockQuickClickTime = it.delay.toLong()
                    }
                }
            }
            if (ENABLE_LOG) {
                AdLogger.log4Ad(
                    mPlace,
                    adType,
                    "show",
                    "blockQuickClickTime->" + blockQuickClickTime
                )
            }
            if (blockQuickClickTime > 0 && mInnerShowAdapter != null) {
                showCoveringView(
                    context.get()!!, mInnerShowAdapter!!.adContainer, blockQuickClickTime
                )
            }
        }
    }

    /**
     * Does nothing when no show adapter has been set, since the cover goes over its container.
     */
    private fun tryShowCover(timeMillis: Long) {
        if (context.get() == null || mConfig == null) {
            return
        }

        mInnerShowAdapter?.let {
            showCoveringView(
                context.get()!!, it.adContainer, timeMillis
            )
        }


    }

    override fun onReward() {
        mShowListener?.onAdRewarded()
    }

    /**
     * Builds one space-separated line of type names, only when logging is enabled.
     */
    private fun printPriorList(priorList: List<AdType>) {
        if (ENABLE_LOG) {
            val builder = StringBuilder()
            for (adType in priorList) {
                builder.append(adType.toString()).append(" ")
            }
            AdLogger.log4Ad(
                "LOLAds-inner", mPlace, "load", "priorList: $builder"
            )
        }
    }

}
