package com.zenredex.apex.ok.google.adlibrary.rewarded

import android.app.Activity
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdLoadListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdShowListener

/**
 * Each call returns a new loader or shower, so listeners are never shared between calls.
 */
object LOLAdsRewardedDispatcher {

    /**
     * 获取激励广位Loader
     * param place 广告位
     * param loadListener 加载回调
     */
    fun getLoader(activity: Activity, place: String, loadListener: AdLoadListener?): AdRewardedLoader {
        return AdRewardedLoader(activity, place, loadListener)
    }

    /**
     * 获取激励广位Shower
     * param activity target activity
     * param place 广告位
     * param showListener 播放结果回调
     */
    fun getShower(activity: Activity, place: String, showListener: AdShowListener?): AdRewardedShower {
        return AdRewardedShower(activity, place, showListener)
    }

    /**
     * 激励广告当前是否能够播放
     * param place 广告位
     * return Boolean
     */
    fun canShow(place: String): Boolean {
        return RewardedAdCacheManager.INSTANCE.getAdCache(place)?.isValid() ?: false
    }
}
