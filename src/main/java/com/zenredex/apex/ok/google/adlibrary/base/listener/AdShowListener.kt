package com.zenredex.apex.ok.google.adlibrary.base.listener

/**
 * @description: 产品展示回调（调接口感知功能使用）
 */
interface AdShowListener {

    /**
     * 广告展示成功
     */
    fun onAdShown()

    /**
     * 广告展示失败
     */
    fun onAdShowFailed(error: LolShowError? = null)

    /**
     * 广告被点击
     */
    fun onAdClicked()

    /**
     * 激励广告可领奖
     */
    fun onAdRewarded()

    /**
     * 广告关闭
     */
    fun onAdClosed()

    /**
     * 点击后的延迟广告关闭
     */
    fun onAfterClickClosed()

    /**
     * 延迟广告关闭
     */
    fun onDelayClosed()
}
