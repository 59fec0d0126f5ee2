/*
 * Holds process-wide ad limit state: per-type show limits, the time of the last interstitial show,
 * a global on/off switch and a new-user check. The interval and new-user window come from FlowCfg,
 * and elapsed times are measured against System.currentTimeMillis().
 */
package com.zenredex.apex.ok.google.adlibrary.config

import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.manager.LoLAdsManager
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import com.zenredex.apex.ok.google.adlibrary.utils.LocalStorageKeys
import com.zenredex.apex.ok.google.adlibrary.utils.LocalStorageUtil

object AdLimitConfig {
    const val NO_LIMIT = 10000
    var adLimitMap: MutableMap<AdType, Int> = LinkedHashMap()
    var lastInstShowTimeMillis: Long? = null
    private var ad_enable = true

    /**
     * Types missing from adLimitMap get NO_LIMIT.
     */
    fun getLimit(adType: AdType): Int {
        return adLimitMap[adType] ?: NO_LIMIT
    }

    /**
     * Returns true when no interval is configured or no show has been recorded; otherwise the
     * elapsed time must strictly exceed the interval. For example, with an interval of 30000, a
     * last show 20000 ms ago gives false and one 30001 ms ago gives true.
     */
    fun outOfInstInterval(): Boolean {
        val interval = FlowCfg.instShowInterval
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log("LOLAds-limit", "inst show interval: " + interval)
        }
        if (interval == null) {
            return true
        } else if (lastInstShowTimeMillis == null) {
            return true
        } else {
            val currentTimeMillis = System.currentTimeMillis()
            val outOf = (currentTimeMillis - lastInstShowTimeMillis!!) > interval
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log("LOLAds-limit", "inst show outOf: " + outOf)
            }
            return outOf
        }
    }

    fun setAdEnable(enable: Boolean) {
        ad_enable = enable
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log("LOLAds-limit", "set ad_enable: " + ad_enable)
        }
    }

    fun getAdEnable(): Boolean {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log("LOLAds-limit", "get ad_enable: " + ad_enable)
        }
        return ad_enable
    }

    /**
     * A missing FIRST_INIT_TIME reads as 0, which makes the elapsed time the whole epoch time, so
     * such a user counts as new only under a very large expireTime4NewUser; the bound is
     * inclusive.
     */
    val isNewUser: Boolean
        get() {
            val firstTime = LocalStorageUtil.getLong(
                LoLAdsManager.getInstance().context,
                LocalStorageKeys.FIRST_INIT_TIME,
                0
            )
            val offsetTime = System.currentTimeMillis() - firstTime
            return offsetTime <= FlowCfg.expireTime4NewUser
        }
}
