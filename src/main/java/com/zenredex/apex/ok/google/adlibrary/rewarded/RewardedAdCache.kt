/*
 * Wraps one loaded rewarded ad object with its AdType, placement and creation time, and decides
 * whether it may still be shown. isValid dispatches on AdType. AdMob entries count as loaded when
 * mAd casts to RewardedAd, and MAX entries defer to the SDK's isReady. Both also need to be under
 * an hour old. expired and getAd serve callers such as AdRewardedShower, which check age
 * separately and pull the ad out with its concrete type.
 */
package com.zenredex.apex.ok.google.adlibrary.rewarded

import android.text.TextUtils
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdPlace
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

class RewardedAdCache(adType: AdType, ad: Any, place: String) {

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private val EXPIRE_TIME: Long = 60 * 60 * 1000
    /**
     * Set once at construction and never updated, so age counts from when the entry was created.
     */
    private var stamp: Long = System.currentTimeMillis()
    val adType = adType
    private val mPlace: String = place
    val mAd: Any = ad

    fun isValid(): Boolean {
        var id = ""
        val notExpire = notExpire()
        if (adType == AdType.ADMOB_REWARD) {
            var isLoaded = false
            // The cast is the loaded test: reading adUnitId succeeds only if mAd is a RewardedAd,
            // and any exception leaves isLoaded false.
            try {
                id = (mAd as RewardedAd).adUnitId
                isLoaded = true
            } catch (e: Exception) {
            }
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(
                    adType,
                    "cache",
                    "isValid: isLoaded = $isLoaded, notExpire = $notExpire, id = $id"
                )
            }
            return isLoaded && notExpire
        } else if (adType == AdType.MAX_REWARDED) {
            id = (mAd as MaxRewardedAd).adUnitId
            val isReady = mAd.isReady
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log4Ad(
                    adType,
                    "cache",
                    "isValid: isReady = $isReady, notExpire = $notExpire, id = $id"
                )
            }
            return isReady && notExpire
        } else {
            // Any other AdType is never valid.
            return false
        }
    }

    private fun notExpire(): Boolean {
        // Strict <: an entry created at t is still fresh at t + 3,599,999 ms but not at t +
        // 3,600,000 ms.
        return System.currentTimeMillis() - stamp < EXPIRE_TIME
    }

    fun expired(): Boolean {
        // Strict >, so at exactly 3,600,000 ms both notExpire and expired return false.
        return System.currentTimeMillis() - stamp > EXPIRE_TIME
    }

    inline fun <reified T : Any> getAd(): T? {
        // Returns null instead of throwing when mAd is not of type T.
        return mAd as? T
    }

    fun isSubstitute(): Boolean {
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        return TextUtils.equals(mPlace, AdPlace.PLACE_INST_SUBSTITUTE)
    }

}
