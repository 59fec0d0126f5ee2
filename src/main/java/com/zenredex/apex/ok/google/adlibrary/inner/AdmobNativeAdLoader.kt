/*
 * Loads one AdMob native ad through an AdLoader. The forNativeAd handler receives the ad, wraps it
 * and passes it to responseLoaded. The AdListener forwards close, click and impression events to
 * baseAdCallback and sends load failures to responseFail. If loadAd itself throws, the exception
 * becomes a LolLoadError that is reported to responseFail on the UI thread through
 * Async.runOnUiThread.
 */
package com.zenredex.apex.ok.google.adlibrary.inner

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.zenredex.apex.ok.google.adlibrary.async.Async
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdCallback
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdLoader
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import android.content.Context

class AdmobNativeAdLoader(context: Context, val place: String, adid: String)
    : BaseAdLoader(context, adid) {

    override fun load(callback: BaseAdCallback?) {
        baseAdCallback = callback
        val builder = AdLoader.Builder(context.get()!!, adid)
        // Success is delivered here, not through the listener's onAdLoaded, which does nothing
        // beyond calling super.
        builder.forNativeAd { nativeAd ->
            if(AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(AdType.ADMOB_NATIVE, "load", "onAdLoaded")
            }
            val adWrapper = AdWrapper(nativeAd, AdType.ADMOB_NATIVE)
            responseLoaded(adWrapper)
        }

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.ADMOB_NATIVE, "show", "onAdClosed")
                }
                // The native loader forwards onAdClosed to the callback; the banner loader does
                // not.
                this@AdmobNativeAdLoader.baseAdCallback?.onAdClosed()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.ADMOB_NATIVE, "show", "onAdClicked")
                }
                // Here a click maps straight to onAdClicked, while the banner loader uses
                // onAdOpened for this.
                this@AdmobNativeAdLoader.baseAdCallback?.onAdClicked()
            }

            override fun onAdOpened() {
                super.onAdOpened()
            }

            override fun onAdImpression() {
                super.onAdImpression()
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.ADMOB_NATIVE, "show", "onAdImpression")
                }
                this@AdmobNativeAdLoader.baseAdCallback?.onAdShow(AdType.ADMOB_NATIVE)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                if (AdFlow.ENABLE_LOG) {
                    // The SDK error code is appended to the log message.
                    AdLogger.log4Ad(AdType.ADMOB_NATIVE, "load", "onAdFailedToLoad" + loadAdError.code)
                }
                //load fail
                val errorObj = LolLoadError.build(place, adid, AdType.ADMOB_NATIVE, loadAdError)
                this@AdmobNativeAdLoader.responseFail(errorObj)
            }
        }).build()

        // Only Exception is caught, so an Error thrown by loadAd still propagates to the caller of
        // load.
        try {
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            Async.runOnUiThread {
                val errorObj = LolLoadError.build(place, adid, AdType.ADMOB_NATIVE, e)
                responseFail(errorObj)
            }
        }
    }

    override fun adType(): AdType = AdType.ADMOB_NATIVE
}
