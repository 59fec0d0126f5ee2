/*
 * Front end for full-screen ads. It hands out a new loader or shower object on each call and
 * answers queries against the shared InstAdCacheManager and each place's config. canShow only
 * peeks at the cache and removes nothing.
 */
package com.zenredex.apex.ok.google.adlibrary.inst

import android.app.Activity
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdLoadListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdShowListener
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.config.AdConfigLoader
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitConfig
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

// 全屏广告调度器
object LOLAdsInstDispatcher {

    fun getLoader(activity: Activity, place: String, loadListener: AdLoadListener?): AdInstLoader {
        return AdInstLoader(activity, place, loadListener)
    }

    fun getShower(activity: Activity, place: String, showListener: AdShowListener?): AdInstShower {
        return AdInstShower(activity, place, showListener)
    }

    // 是否可以展示广告
    fun canShow(place: String, substitute: Boolean): Boolean {
        // Peek only. The same priority order applies as in popAdCache, but the substitute fallback
        // is used only when substitute is true.
        val adCache = InstAdCacheManager.instance.getAdCache(place, substitute)
        if (adCache != null) {
            val isValid = adCache.isValid
            val outInstInterval = !inInterval(place)
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad("LOLAds-inst", place, "canShow", "isValid: $isValid; outInstInterval: $outInstInterval")
            }
            return isValid && outInstInterval
        } else {
            return false
        }
    }

    private fun inInterval(place: String): Boolean {
        // 受间隔控制
        val config = AdConfigLoader.getConfig(place)
        // Blocks showing only when this place opts into interval control and AdLimitConfig reports
        // that the global interstitial interval has not yet passed.
        return config.showIntervalEnable && !AdLimitConfig.outOfInstInterval()
    }

    fun hasConfig(place: String): Boolean {
        val config = AdConfigLoader.getConfig(place)
        // A place counts as configured when its priority list names at least one ad type.
        return config.priorList.isNotEmpty()
    }

    /**
     * Counts valid entries across all four maps, substitute entries included. An exception, such
     * as a failed cast in isValid, ends the scan, and the count reached so far is returned.
     */
    fun getLoadedInstCount(): Int {
        var count = 0

        try {
            for ((_, value) in InstAdCacheManager.instance.admobInstCache) {
                if (value.isValid) count++
            }
            for ((_, value) in InstAdCacheManager.instance.admobOpenCache) {
                if (value.isValid) count++
            }
            for ((_, value) in InstAdCacheManager.instance.maxInstCache) {
                if (value.isValid) count++
            }
            for ((_, value) in InstAdCacheManager.instance.maxOpenCache) {
                if (value.isValid) count++
            }
        } catch (e: Exception) {

        }

        return count
    }
}
