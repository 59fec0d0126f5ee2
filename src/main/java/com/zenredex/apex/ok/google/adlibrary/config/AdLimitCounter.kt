/*
 * Counts ad shows per place and per ad type across all places. The counts and the time of the last
 * show are kept in LocalStorageUtil, and a count resets once that time is no longer today.
 * onAdShow bumps both counters (or restarts them at 1 on a new day) and then stamps the current
 * time. getShowCount and allShowCount read the counters back, giving 0 on a new day. overLimit
 * compares those counts with limits from AdConfigLoader. Every read and write uses the context
 * from LoLAdsManager.getInstance().
 */
package com.zenredex.apex.ok.google.adlibrary.config

import android.text.format.DateUtils
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.manager.LoLAdsManager
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import com.zenredex.apex.ok.google.adlibrary.utils.LocalStorageUtil

object AdLimitCounter {

    fun onAdShow(adPlace: String, adType: AdType) {
        //for adPlace
        if (crossDay(adPlace, adType)) {
            // A new day, or no stored time at all, restarts the count at 1 instead of
            // incrementing, which drops the old day's total.
            LocalStorageUtil.setInt(LoLAdsManager.getInstance().context
                    , keyForLimit(adPlace, adType)
                    , 1)
        } else {
            LocalStorageUtil.getAndIncrease(LoLAdsManager.getInstance().context
                    , keyForLimit(adPlace, adType))
        }
        // Stamping after counting means the next crossDay check sees the day of this show.
        LocalStorageUtil.setLong(LoLAdsManager.getInstance().context
                , keyForTime(adPlace, adType)
                , System.currentTimeMillis())

        //for global
        if (crossDay(adType)) {
            LocalStorageUtil.setInt(LoLAdsManager.getInstance().context
                    , keyForGlobalLimit(adType)
                    , 1)
        } else {
            LocalStorageUtil.getAndIncrease(LoLAdsManager.getInstance().context
                    , keyForGlobalLimit(adType))
        }
        LocalStorageUtil.setLong(LoLAdsManager.getInstance().context
                , keyForGlobalTime(adType)
                , System.currentTimeMillis())


        if (AdFlow.ENABLE_LOG) {
            // This runs after both stamps, so the logged counts are today's values.
            AdLogger.log("LOLAds-limit", "onAdShow: $adPlace, $adType, ${getShowCount(adPlace, adType)}, ${allShowCount(adType)}")
        }
    }

    fun getShowCount(adPlace: String, adType: AdType) : Int {
        // The stored int still holds the old day's count; it is reported as 0 here and only
        // overwritten on the next onAdShow.
        return if(crossDay(adPlace, adType)) {
            0
        } else {
            LocalStorageUtil.getInt(LoLAdsManager.getInstance().context
                    , keyForLimit(adPlace, adType)
                    , 0)
        }
    }

    fun allShowCount(adType: AdType) : Int {
        // Same rule as getShowCount, but using the type-wide timestamp and counter.
        return if(crossDay(adType)) {
            0
        } else {
            LocalStorageUtil.getInt(LoLAdsManager.getInstance().context
                    , keyForGlobalLimit(adType)
                    , 0)
        }
    }


    /**
     * The global limit is checked first and wins. For example, with a global limit of 5 and 5
     * shows today, this returns true for every place. A place with no config gets a limit of
     * AdLimitConfig.NO_LIMIT.
     */
    fun overLimit(adPlace: String, adType: AdType) : Boolean {
        val globalLimit = AdConfigLoader.getAdLimit(adType)
        val allCount = allShowCount(adType)
        if(allCount >= globalLimit) {
            if(AdFlow.ENABLE_LOG) {
                AdLogger.log("LOLAds-limit", "overGlobal: $adType, count: $allCount, limit: $globalLimit")
            }
            return true
        } else {
            val adConfig = AdConfigLoader.getConfig(adPlace)
            val showLimit = adConfig.getShowLimit(adType)
            val showCount = getShowCount(adPlace, adType)
            // Because the test is >=, a limit of 3 lets counts 0, 1 and 2 through and blocks at 3,
            // and a limit of 0 blocks every show.
            if(showCount >= showLimit) {
                if(AdFlow.ENABLE_LOG) {
                    AdLogger.log("LOLAds-limit", "overLimit: $adPlace, $adType, count: $showCount, limit: $showLimit")
                }
                return true
            }
        }
        return false
    }

    private fun crossDay(adPlace: String, adType: AdType) : Boolean {
        val time = LocalStorageUtil.getLong(LoLAdsManager.getInstance().context
                , keyForTime(adPlace, adType)
                , 0)
        // A missing time defaults to 0, which is never today, so a pair that has never shown
        // counts as a new day. DateUtils.isToday uses the device's local time zone, so the reset
        // happens at local midnight.
        return !DateUtils.isToday(time)
    }

    private fun crossDay(adType: AdType) : Boolean {
        val time = LocalStorageUtil.getLong(LoLAdsManager.getInstance().context
                , keyForGlobalTime(adType)
                , 0)
        return !DateUtils.isToday(time)
    }

    private fun keyForLimit(adPlace: String, adType: AdType) : String {
        // The place and adType's string form are appended with no separator; the k_limit and
        // k_time prefixes keep count and time keys apart.
        return "k_limit${adPlace}${adType}"
    }

    private fun keyForGlobalLimit(adType: AdType) : String {
        return "k_gl_limit${adType}"
    }

    private fun keyForTime(adPlace: String, adType: AdType) : String {
        return "k_time${adPlace}${adType}"
    }

    private fun keyForGlobalTime(adType: AdType) : String {
        return "k_gl_time${adType}"
    }
}
