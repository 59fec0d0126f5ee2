/*
 * Shows a loaded MaxNativeAdView in the adapter's container, sets which of its parts are clickable
 * from the given ClickableZone, and then reports the show through the callback. Each step runs in
 * order inside one try block, so a failure part-way leaves the container emptied and sends no show
 * event.
 */
package com.zenredex.apex.ok.google.adlibrary.inner

import android.view.ViewGroup
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.zenredex.apex.ok.google.adlibrary.base.BaseAdCallback
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.config.AdConfig
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerShowAdapter
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

object MaxNativeAdShower {
    fun show(
        showAdapter: AdInnerShowAdapter,
        adWrapper: AdWrapper,
        clickableZone: AdConfig.ClickableZone,
        callback: BaseAdCallback?
    ) {
        try {
            val viewGroup = showAdapter.adContainer
            viewGroup.removeAllViews()

            val nativeAdView = adWrapper.ad as MaxNativeAdView

            val parent = nativeAdView.parent

            if (parent is ViewGroup) {
                parent.removeView(nativeAdView)
            }

            // No layout params are given, so the container's default params apply.
            viewGroup.addView(nativeAdView)

            // Each flag sets only its own view; for example, buttonClickable false stops the
            // call-to-action button from being clickable.
            nativeAdView.apply {
                iconImageView.isClickable = clickableZone.iconClickable
                titleTextView.isClickable = clickableZone.titleClickable
                bodyTextView.isClickable = clickableZone.contentClickable
                mediaContentViewGroup.isClickable = clickableZone.mediaClickable
                callToActionButton.isClickable = clickableZone.buttonClickable
            }

            // The show is reported only after the view is added and the clickable flags are set; a
            // null callback just skips the report.
            if (callback != null) {
                callback.onAdShow(AdType.MAX_NATIVE)
            }

        } catch (e: Throwable) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(AdType.MAX_NATIVE, "show", e.localizedMessage)
            }
        }

    }
}
