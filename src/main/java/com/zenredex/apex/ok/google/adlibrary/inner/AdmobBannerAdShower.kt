/*
 * Puts a loaded AdMob banner into the adapter's container. It clears the container, detaches the
 * AdView from any earlier parent, adds it centred at wrap_content size and then requests a layout
 * pass.
 */
package com.zenredex.apex.ok.google.adlibrary.inner

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerShowAdapter
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

object AdmobBannerAdShower {

    fun show(showAdapter: AdInnerShowAdapter, adWrapper: AdWrapper) {
        try {
            val viewRoot = showAdapter.adContainer
            viewRoot.removeAllViews()
            // If the wrapper holds anything other than an AdView, this cast throws
            // ClassCastException, which the catch below handles.
            val adView = adWrapper.ad as AdView
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER)
            // A View can have only one parent, and addView throws IllegalStateException otherwise.
            // This detach lets a banner that was shown before be moved into the new container.
            val oldParent = adView.parent
            if(oldParent is ViewGroup) {
                oldParent.removeView(adView)
            }
            viewRoot.addView(adView, params)
            viewRoot.requestLayout()
        } catch (e: Throwable) {
            if(AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(AdType.ADMOB_BANNER, "show", e.localizedMessage)
                e.printStackTrace()
                throw e
            }
        }
    }

}
