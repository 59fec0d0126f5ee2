/*
 * String ids for each ad network and format, used as the AdType raw values, plus strings that name
 * what an ad does after a click or a back press.
 */
package com.zenredex.apex.ok.google.adlibrary.bean.constants

object AdConstants {
    // Ad type
    const val ADMOB_NATIVE = "admob_native"
    const val ADMOB_BANNER = "admob_banner"
    const val ADMOB_INST = "admob_inst"
    const val ADMOB_OPEN = "admob_open"
    const val ADMOB_REWARDED = "admob_rewarded"
    const val MAX_NATIVE = "max_native"
    const val MAX_BANNER = "max_banner"
    const val MAX_INST = "max_inst"
    const val MAX_OPEN = "max_open"
    const val MAX_REWARDED = "max_rewarded"

    // Ad behavior after click
    const val AFTER_CLICK_KEEP = "keep"
    const val AFTER_CLICK_NEXT = "next"
    const val AFTER_CLICK_COVER = "cover"
    const val AFTER_CLICK_CLOSE = "close"

    /**
     * Unlike the AFTER_CLICK values, this one describes behavior on a back press.
     */
    const val AFTER_BACK_CLOSE = "back_close"
}
