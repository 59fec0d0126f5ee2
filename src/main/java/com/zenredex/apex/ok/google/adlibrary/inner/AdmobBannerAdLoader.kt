/*
 * Loads one AdMob banner and turns the SDK's AdListener events into BaseAdCallback and
 * BaseAdLoader responses. load stores the callback, builds an AdView with the given size and unit
 * id, attaches the listener and then requests an ad. On success the same AdView is wrapped and
 * sent to responseLoaded; on failure a LolLoadError goes to responseFail. An impression is
 * reported as onAdShow, and opening the ad is reported as onAdClicked.
 */
package com.zenredex.apex.ok.google.adlibrary.inner

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdCallback
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdLoader
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

/**
 * Loads one AdMob banner of the given size. place is used only to build the error object on failure.
 */
class AdmobBannerAdLoader(context: Context
                          , val place: String
                          , adid: String
                          , private var adSize: AdSize)
    : BaseAdLoader(context, adid) {

    override fun load(callback: BaseAdCallback?) {
        // The callback is stored before loadAd so that listener events have a target; calling load
        // again replaces it.
        baseAdCallback = callback
        // If context.get() returns null, the !! throws a NullPointerException before any request
        // is made.
        val admobView = AdView(context.get()!!)
        admobView.adSize = adSize
        admobView.adUnitId = adid
        // The banner is drawn in a software layer rather than a hardware one.
        admobView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        admobView.adListener = object: AdListener() {
            // This only logs; the caller's click callback is fired from onAdOpened below.
            override fun onAdClicked() {
                super.onAdClicked()
                if(AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.ADMOB_BANNER, "show", "onAdClicked")
                }
            }

            override fun onAdOpened() {
                super.onAdOpened()
                if(AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.ADMOB_BANNER, "show", "onAdOpened")
                }
                this@AdmobBannerAdLoader.baseAdCallback?.onAdClicked()
            }

            override fun onAdImpression() {
                super.onAdImpression()
                if(AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.ADMOB_BANNER, "show", "onAdImpression")
                }
                this@AdmobBannerAdLoader.baseAdCallback?.onAdShow(AdType.ADMOB_BANNER)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                if(AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.ADMOB_BANNER, "load", "onAdLoaded")
                }
                // The AdView itself is wrapped, and AdmobBannerAdShower later casts it back to
                // AdView to display it.
                val adWrapper = AdWrapper(admobView, AdType.ADMOB_BANNER)
                this@AdmobBannerAdLoader.responseLoaded(adWrapper)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                if(AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.ADMOB_BANNER, "load", "onAdFailedToLoad")
                }
                //load fail
                val errorObj = LolLoadError.build(place, adid, AdType.ADMOB_BANNER, loadAdError)
                this@AdmobBannerAdLoader.responseFail(errorObj)
            }
        }
        // The size, unit id and listener must all be set before this request.
        admobView.loadAd(AdRequest.Builder().build())
    }

    override fun adType(): AdType = AdType.ADMOB_BANNER
}
