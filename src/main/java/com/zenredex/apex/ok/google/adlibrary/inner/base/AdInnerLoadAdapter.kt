/*
 * Supplies per-placement settings for loading banner and native ads. Each subclass must give a
 * place, and may override the default ad sizes, layout resources and view ids, which all point at
 * this library's own resources.
 */
package com.zenredex.apex.ok.google.adlibrary.inner.base

import androidx.annotation.LayoutRes
import com.google.android.gms.ads.AdSize
import com.zenredex.apex.ok.google.adlibrary.R
import com.zenredex.apex.ok.google.adlibrary.utils.ResourceUtil

abstract class AdInnerLoadAdapter {
    abstract val place: String
    
    open val admobBannerSize: AdSize
        get() = AdSize.LARGE_BANNER
    /**
     * Because this is a getter it runs on every read; the dimension resource is converted to
     * pixels through ResourceUtil.
     */
    open val maxBannerSize: Int
        get() = ResourceUtil.dimens2Px(R.dimen.max_banner_height_90)

    @get:LayoutRes
    open val admobLayoutResId: Int
        get() = R.layout.layout_admob_banner

    @get:LayoutRes
    open val maxLayoutResId: Int
        get() = R.layout.layout_max_banner

    open val titleId: Int
        get() = R.id.tv_event_title

    open val contentId: Int
        get() = R.id.tv_event_content

    open val iconId: Int
        get() = R.id.im_event_icon

    open val mediaViewId: Int
        get() = R.id.mv_event_con

    open val callToActionId: Int
        get() = R.id.tv_event_bt

    open val advertiserTextViewId: Int
        get() = R.id.tv_advertiser

    open val optionsContentViewGroupId: Int
        get() = R.id.ll_ad_options_view
}
