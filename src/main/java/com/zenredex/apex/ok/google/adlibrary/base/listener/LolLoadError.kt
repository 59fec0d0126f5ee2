/*
 * Carries a load failure as a readable message plus an optional raw error object. The companion
 * holds fixed reason texts and two builders that frame a message between dashed lines for logs.
 */
package com.zenredex.apex.ok.google.adlibrary.base.listener

import com.zenredex.apex.ok.google.adlibrary.bean.AdType

/**
 * @description: 广告加载失败bean
 */
data class LolLoadError(val msg: String = "", val obj: Any? = null) {

    companion object {

        const val MSG_TEMPLATE = ""

        const val ID_LOAD_HIT_MAX = "广告加载达到最大值(load over)"
        const val ID_LOAD_EMPTY_LIST = "广告加载id列表为空(ad id list is empty)"
        const val AD_NOT_ENABLED = "广告开关已关闭"
        const val CONFIG_INVALID = "广告参数无效"
        const val INNER_ALL_FAIL = "inner all failed"
        const val AD_LOAD_TIME_OUT = "加载广告超时(load ad time out)"
        const val AD_INNER_ERROR = "广告商返回加载错误"

        /**
         * 通过信息创建LolLoadError
         *
         * @param msg 错误信息
         */
        fun build(msg: String): LolLoadError {
            // This form leaves obj null, so only the text is kept.
            val text = buildString {
                append("--------------------------------------\n| # 广告加载错误\n")
                append("| msg: $msg")
                append("--------------------------------------")
            }
            return LolLoadError(text)
        }

        /**
         * 通过错误对象创建LolLoadError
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
        ): LolLoadError {
            val msg = buildString {
                append("--------------------------------------\n| # 广告加载错误\n")
                // String concatenation prints a null adid as the text null rather than failing.
                append("| 广告位[" + placement + "] type[" + adType.rawValue + "] adID[" + adid + "]\n")
                // The type and detail lines appear only when errorObj is non-null. For example, an
                // IllegalStateException adds its simple class name and its toString text.
                errorObj?.let {
                    append("| 错误类型[" + it.javaClass.simpleName + "]\n")
                    append("| 详情：" + it + "\n")
                }
                append("--------------------------------------")
            }
            // Keeps the original object in obj so callers can inspect it beyond the text.
            return LolLoadError(msg = msg, obj = errorObj)
        }
    }

}
