/*
 * Debug-level logging helpers for the ad code, all routed to LogUtil.d, where even e writes at
 * debug level with an "error: " prefix. Most methods print only when AdFlow.ENABLE_LOG is true.
 * e(String?, Exception?) is gated by LogCfg.ENABLE instead. The AdType overloads choose their tag
 * through getTag.
 */
package com.zenredex.apex.ok.google.adlibrary.utils

import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.utils.log.LogCfg
import com.zenredex.apex.ok.google.adlibrary.utils.log.LogUtil

/**
 * 内购及广告 专用日志
 */
@Suppress("unused")
object AdLogger {

    /**
     * private 私有化
     */
    private fun getTag(type: AdType): String {
        var tag = "LOLAds-inner"
        // Interstitial is checked first, so a type that answers true to both checks gets the inst
        // tag. Types that answer false to both keep the inner tag.
        if (type.isInstAd()) {
            tag = "LOLAds-inst"
        } else if (type.isRewardAd()) {
            tag = "LOLAds-rewarded"
        }
        return tag
    }

    /**
     * 指定tag供外部传入
     */
    fun log4Ad(
        tag: String,
        place: String,
        action: String,
        info: String
    ) {
        if (AdFlow.ENABLE_LOG) {
            LogUtil.d(tag, "$place $action $info")
        }
    }


    /**
     * 穿插, 和 激励广告，不能共用
     */
    fun log4Ad(
        place: String,
        adType: AdType,
        action: String,
        info: String
    ) {
        if (AdFlow.ENABLE_LOG) {
            val tag = getTag(adType)
            LogUtil.d(tag, "$place $adType $action $info")
        }
    }

    fun log4Ad(
        adType: AdType,
        action: String,
        info: String
    ) {
        if (AdFlow.ENABLE_LOG) {
            val tag = getTag(adType)
            LogUtil.d(tag, "$adType $action $info")
        }
    }

    fun log(tag: String?, info: String) {
        if (AdFlow.ENABLE_LOG) {
            LogUtil.d(tag, "$info")
        }
    }

    fun log(info: String) {
        if (AdFlow.ENABLE_LOG) {
            LogUtil.d("default-log", "$info")
        }
    }

    fun e(tag: String?, info: String) {
        // 使用全局的开关更好
        if (AdFlow.ENABLE_LOG) {
            LogUtil.d(tag, "error: $info")
        }
    }

    /**
     * This overload uses LogCfg.ENABLE, so it can print while AdFlow.ENABLE_LOG is off, or stay
     * silent while it is on.
     */
    fun e(TAG: String?, e: Exception?) {
        if (LogCfg.ENABLE) {
            if (e != null) {
                // When the exception has no message, its toString, which carries the class name,
                // is logged instead.
                LogUtil.d(TAG, "error: ${e.message ?: e.toString()}")
            } else {
                LogUtil.d(TAG, "error is null")
            }
        }
    }
}
