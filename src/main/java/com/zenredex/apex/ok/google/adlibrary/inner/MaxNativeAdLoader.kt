/*
 * Loads a MAX native ad and hands the rendered MaxNativeAdView, wrapped in an AdWrapper, to
 * responseLoaded, or reports a LolLoadError through responseFail. When FlowCfg.maxNativeType is on
 * and an inner adapter is set, the ad is rendered into a view built from that adapter's layout and
 * view ids; otherwise loadAd is called with no view. Clicks go to the callback stored by load.
 * Unlike the banner loader, this loader keeps no loaded flag, so every failure event reaches
 * responseFail. MaxNativeAdShower expects the wrapped view.
 */
package com.zenredex.apex.ok.google.adlibrary.inner

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdCallback
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdLoader
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.config.FlowCfg
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerLoadAdapter
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

class MaxNativeAdLoader(
    context: Context,
    val place: String,
    adid: String,
    var innerAdapter: AdInnerLoadAdapter?
) : BaseAdLoader(context, adid) {

    override fun adType(): AdType {
        return AdType.MAX_NATIVE
    }

    override fun load(callback: BaseAdCallback?) {
        // A shared field, as in the banner loader, so each new load call redirects clicks from
        // views loaded earlier.
        this.baseAdCallback = callback

        // The SDK class is fully qualified because this class has the same simple name.
        val loader = com.applovin.mediation.nativeAds.MaxNativeAdLoader(adid, context.get())
        // Revenue events are only logged; nothing is passed on.
        loader.setRevenueListener {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(AdType.MAX_NATIVE, "load", "onAdRevenuePaid")
            }
        }

        loader.setNativeAdListener(object : MaxNativeAdListener() {
            // A null adView is reported as a failed load, as there is nothing to show.
            override fun onNativeAdLoaded(adView: MaxNativeAdView?, ad: MaxAd) {
                super.onNativeAdLoaded(adView, ad)

                // apply returns the non-null adView, so the run branch below executes only when
                // adView is null.
                adView?.apply {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(AdType.MAX_NATIVE, "load", "onAdLoaded")
                    }
                    val adWrapper = AdWrapper(adView, AdType.MAX_NATIVE)
                    responseLoaded(adWrapper)

                } ?: kotlin.run {
                    if (AdFlow.ENABLE_LOG) {
                        AdLogger.log4Ad(AdType.MAX_NATIVE, "load", "onAdLoaded but ad is null")
                    }
                    // No MaxError exists here, so the error is built from place, adid and type
                    // alone.
                    responseFail(LolLoadError.build(place, adid, AdType.MAX_NATIVE))
                }
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                super.onNativeAdClicked(ad)
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_NATIVE, "show", "onAdClicked")
                }
                baseAdCallback?.onAdClicked()
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                super.onNativeAdLoadFailed(adUnitId, error)
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_NATIVE, "load", "onAdFailedToLoad: $error")
                }
                responseFail(LolLoadError.build(place, adid, AdType.MAX_NATIVE, error))
            }
        })

        // Both conditions are needed for a custom layout; for example, maxNativeType true with
        // innerAdapter null falls through to loadAd() with no view.
        if (FlowCfg.maxNativeType && innerAdapter != null) {
            val adView = createNativeAdView()
            if (adView != null) {
                loader.loadAd(adView)
            } else {
                loader.loadAd()
            }

        } else {
            loader.loadAd()
        }
    }

    /**
     * Maps the adapter's layout and view ids to the SDK template slots, and returns null only when
     * innerAdapter is null.
     */
    private fun createNativeAdView(): MaxNativeAdView? {
        innerAdapter?.let {
            val nativeAdViewBinder = MaxNativeAdViewBinder.Builder(it.maxLayoutResId)
                .setTitleTextViewId(it.titleId)
                .setBodyTextViewId(it.contentId)
                .setAdvertiserTextViewId(it.advertiserTextViewId)
                .setOptionsContentViewGroupId(it.optionsContentViewGroupId)
                .setIconImageViewId(it.iconId)
                .setMediaContentViewGroupId(it.mediaViewId)
                .setCallToActionButtonId(it.callToActionId)
                .build()

            return MaxNativeAdView(nativeAdViewBinder, context.get())

        } ?: kotlin.run {
            return null
        }
    }
}
