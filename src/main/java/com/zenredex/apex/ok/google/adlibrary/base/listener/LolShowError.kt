/*
 * Mirrors LolLoadError for display failures. The constants name show-time reasons such as a
 * missing or expired cache or an unmet minimum interval. The builders produce the same dashed
 * framing under a display-error header.
 */
package com.zenredex.apex.ok.google.adlibrary.base.listener

import com.zenredex.apex.ok.google.adlibrary.bean.AdType

/**
 * @description: 广告展示失败bean
 */
data class LolShowError(val msg: String = "", val obj: Any? = null) {

    companion object {

        const val AD_NOT_ENABLED = "广告开关已关闭"
        const val NO_CACHE = "没有缓存"
        const val CACHE_INVALID = "缓存不可用"
        const val CACHE_EXPIRED = "缓存过期"
        const val CONTEXT_INVALID = "上下文不可用"
        const val NOT_MATCH_MIN_INTERVAL = "未满足最小展示间隔"

        /**
         * 通过信息创建LolShowError
         *
         * @param msg 错误信息
         */
        fun build(msg: String): LolShowError {
            // Only the message text is kept; obj stays null.
            val text = buildString {
                append("--------------------------------------\n| # 广告显示错误\n")
                append("| msg: $msg")
                append("--------------------------------------")
            }
            return LolShowError(text)
        }

        /**
         * 通过错误对象创建LolShowError
         *
         * @param placement 广告位
         * @param adid      adID
         * @param adType    adType
         * @param errorObj  errorObj
         */
        fun build(
            placement: String,
            adid: String?,
            adType: AdType,
            errorObj: Any? = null
        ): LolShowError {
            val msg = buildString {
                append("--------------------------------------\n| # 广告显示错误\n")
                // Placement, the type's rawValue and adid go on one line; for example, placement
                // home with adid null gives 广告位[home] … adID[null].
                append("| 广告位[" + placement + "] type[" + adType.rawValue + "] adID[" + adid + "]\n")
                errorObj?.let {
                    append("| 错误类型[" + it.javaClass.simpleName + "]\n")
                    append("| 详情：" + it + "\n")
                }
                append("--------------------------------------")
            }
            // The raw error object is kept alongside the text for callers that need more than the
            // message.
            return LolShowError(msg = msg, obj = errorObj)
        }
    }
}
