package com.zenredex.apex.ok.google.adlibrary.base.listener

/**
 * @description: 产品加载回调（调接口感知功能使用）
 */
interface AdLoadListener {
    /**
     * 广告加载成功
     */
    fun onAdLoaded()

    /**
     * 广告加载失败
     */
    fun onAdLoadFailed(error: LolLoadError? = null)
}
