/*
 * Places an already loaded AdMob NativeAd into the host's container, using the layout and view ids
 * that the load adapter supplies, and then sets per-asset clickability from a ClickableZone. The
 * steps run in a fixed order: inflate the layout, find the views, fill in text and images,
 * register the asset views, hand over the ad, and adjust clickability. The container is swapped
 * only at the very end, so any failure before that leaves the host's old content in place.
 */
package com.zenredex.apex.ok.google.adlibrary.inner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.config.AdConfig
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerLoadAdapter
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerShowAdapter
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

object AdmobNativeAdShower {
    /**
     * Builds the adapter's AdMob layout inside a NativeAdView, binds the ad's assets and puts it in
     * adContainer in place of what it held. The show is counted by the SDK's impression, which
     * AdmobNativeAdLoader forwards; any exception is logged and swallowed.
     */
    fun show(
        context: Context,
        loadAdapter: AdInnerLoadAdapter,
        showAdapter: AdInnerShowAdapter,
        adWrapper: AdWrapper,
        clickableZone: AdConfig.ClickableZone
    ) {
        try {
            // The wrapper must hold a NativeAd. Anything else throws ClassCastException, which the
            // catch below turns into a log line.
            val nativeAd = adWrapper.ad as NativeAd
            val nativeAdView = NativeAdView(context)
            // attachToRoot is true, so the layout becomes the NativeAdView's child and the lookups
            // below search inside it.
            LayoutInflater.from(context).inflate(loadAdapter.admobLayoutResId, nativeAdView, true)

            // The five required views use !!, so a layout missing any of those ids ends the show
            // in the catch. The advertiser view is optional and may be null.
            val titleView = nativeAdView.findViewById<TextView>(loadAdapter.titleId)!!
            val contentView = nativeAdView.findViewById<TextView>(loadAdapter.contentId)!!
            val iconView = nativeAdView.findViewById<ImageView>(loadAdapter.iconId)!!
            val mediaView = nativeAdView.findViewById<MediaView>(loadAdapter.mediaViewId)!!
            val callToActionView = nativeAdView.findViewById<View>(loadAdapter.callToActionId)!!
            val advertiserView = nativeAdView.findViewById<TextView>(loadAdapter.advertiserTextViewId)

            titleView.text = nativeAd.headline
            contentView.text = nativeAd.body
            // A missing icon clears the image instead of failing.
            iconView.setImageDrawable(nativeAd.icon?.drawable)
            (callToActionView as? TextView)?.text = nativeAd.callToAction
            advertiserView?.text = nativeAd.advertiser

            // A null advertiserView simply leaves that asset unregistered.
            nativeAdView.headlineView = titleView
            nativeAdView.bodyView = contentView
            nativeAdView.iconView = iconView
            nativeAdView.mediaView = mediaView
            nativeAdView.callToActionView = callToActionView
            nativeAdView.advertiserView = advertiserView
            nativeAdView.setNativeAd(nativeAd)

            // Set after setNativeAd, which registers the asset views for clicks.
            iconView.isClickable = clickableZone.iconClickable
            titleView.isClickable = clickableZone.titleClickable
            contentView.isClickable = clickableZone.contentClickable
            mediaView.isClickable = clickableZone.mediaClickable
            callToActionView.isClickable = clickableZone.buttonClickable

            val viewGroup = showAdapter.adContainer
            // Removing first leaves exactly one child, so a repeated show replaces the earlier ad
            // instead of stacking on it.
            viewGroup.removeAllViews()
            viewGroup.addView(nativeAdView)
        } catch (e: Throwable) {
            // Throwable is caught, so no failure reaches the caller. Listeners hear nothing from
            // here; only the log records it.
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(AdType.ADMOB_NATIVE, "show", e.localizedMessage ?: e.toString())
            }
        }
    }
}
