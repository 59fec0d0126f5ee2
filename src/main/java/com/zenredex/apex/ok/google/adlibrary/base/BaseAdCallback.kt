package com.zenredex.apex.ok.google.adlibrary.base

import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper

/**
 * @description: 广告回调类（所有广告类型用的是同一个回调类型）
 */
interface BaseAdCallback {
    /**
     * 广告成功加载
     */
    fun onAdLoaded(adWrapper: AdWrapper)

    /**
     * 广告加载失败
     */
    fun onAdFail(errorObj: LolLoadError? = null)

    /**
     * 广告展示回调
     */
    fun onAdShow(adType: AdType)

    /**
     * 广告关闭回调
     */
    fun onAdClosed()

    /**
     * 广告点击回调
     */
    fun onAdClicked()

    /**
     * 奖励视频广告领奖
     */
    fun onReward()
}
