/*
 * Builds an AppLovin MAX banner view for the ad unit, attaches a listener to it and starts the
 * load, handing the live view, wrapped in an AdWrapper, to responseLoaded once it loads. A failure
 * before the first success destroys the view and reports a LolLoadError through responseFail.
 * Display, hide and click events are passed to the callback that load stored. MaxBannerAdShower
 * expects this view inside the wrapper it receives.
 */
package com.zenredex.apex.ok.google.adlibrary.inner

import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.zenredex.apex.ok.google.adlibrary.R
import com.zenredex.apex.ok.google.adlibrary.async.Async
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdCallback
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdLoader
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import com.zenredex.apex.ok.google.adlibrary.utils.ResourceUtil

class MaxBannerAdLoader(
    context: Context,
    val place: String,
    adid: String,
    private var adSize: Int
) : BaseAdLoader(context, adid) {

    override fun adType(): AdType {
        return AdType.MAX_BANNER
    }

    override fun load(callback: BaseAdCallback?) {
        // The callback is a field shared by every view this loader creates, so a later load call
        // also redirects the events of banners built by earlier calls.
        this.baseAdCallback = callback
        val adView = MaxAdView(adid, context.get())
        // Each load call gets its own flag, captured by this view's listener; it is set on the
        // first success and never reset.
        var loaded = false
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                loaded = true
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_BANNER, "load", "onAdLoaded")
                }

                // This can run more than once for the same view, so responseLoaded may receive
                // several wrappers around one MaxAdView.
                val adWrapper = AdWrapper(adView, AdType.MAX_BANNER)
                responseLoaded(adWrapper)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_BANNER, "load", "onAdFailedToLoad: ${error}")
                }
                // A failed refresh of a banner that has loaded keeps the banner on show.
                if (loaded) return
                // Destroy is posted to the UI thread, and the failure below is reported without
                // waiting for it to run.
                Async.runOnUiThread {
                    adView.destroy()
                }
                // The MaxError is passed along with place and adid so the failure keeps the SDK's
                // reason.
                val loadError = LolLoadError.build(place, adid, AdType.MAX_BANNER, error)
                responseFail(loadError)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_BANNER, "show", "onAdDisplayed")
                }
                baseAdCallback?.onAdShow(AdType.MAX_BANNER)
            }

            override fun onAdHidden(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_BANNER, "show", "onAdHidden")
                }
                baseAdCallback?.onAdClosed()
            }

            override fun onAdClicked(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_BANNER, "show", "onAdClicked")
                }
                baseAdCallback?.onAdClicked()
            }

            // A display failure is only logged; the callback is not told.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_BANNER, "show", "onAdDisplayFailed")
                }
            }

            // Expand and collapse are only logged and reach no callback.
            override fun onAdExpanded(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_BANNER, "show", "onAdExpanded")
                }
            }

            override fun onAdCollapsed(ad: MaxAd) {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(AdType.MAX_BANNER, "show", "onAdCollapsed")
                }
            }
        })
        // adSize is the banner height in pixels and the width fills the parent; for example, an
        // adSize of 150 gives a 150 px tall strip.
        adView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adSize)
        adView.setBackgroundColor(ResourceUtil.getColor(R.color.color_FFF1F1FB))
        // The listener and layout are set before loadAd so that no early event or measure pass is
        // missed.
        adView.loadAd()
    }
}
