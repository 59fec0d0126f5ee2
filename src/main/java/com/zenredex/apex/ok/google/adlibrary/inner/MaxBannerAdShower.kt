/*
 * Places a loaded MAX banner view in the adapter's container, replacing whatever the container
 * held. The show itself is not reported here, because the loader's onAdDisplayed reports it.
 */
package com.zenredex.apex.ok.google.adlibrary.inner

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerShowAdapter
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

object MaxBannerAdShower {
    fun show(showAdapter: AdInnerShowAdapter, adWrapper: AdWrapper) {
        try {
            val viewGroup = showAdapter.adContainer
            viewGroup.removeAllViews()
            val adView = adWrapper.ad as MaxAdView

            // These centred wrap-content params replace the full-width, adSize-high params the
            // loader gave the view.
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )

            // A view can have only one parent, so showing the same wrapper again in another
            // container would fail without this detach.
            val parent = adView.parent
            if (parent is ViewGroup) {
                parent.removeView(adView)
            }

            viewGroup.addView(adView, params)
            viewGroup.requestLayout()

        } catch (e: Throwable) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(AdType.MAX_BANNER, "show", e.localizedMessage)
            }
        }
    }
}
