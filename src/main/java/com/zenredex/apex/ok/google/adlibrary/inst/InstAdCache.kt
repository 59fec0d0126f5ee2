/*
 * Wraps one loaded full-screen ad (AdMob or MAX, interstitial or app-open) together with the time
 * it was cached and the place it was loaded for. isValid combines a per-type readiness check with
 * the age check in notExpire, and expired gives the opposite age test. getAd hands the raw object
 * back, cast to the caller's type. App-open ads get a four-hour lifetime and interstitials get one
 * hour.
 */
package com.zenredex.apex.ok.google.adlibrary.inst

import android.text.TextUtils
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdPlace
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

class InstAdCache(val adType: AdType, ad: Any, place: String) {
    private val EXPIRE_TIME = 1000 * 60 * 60L // 1小时
    private val EXPIRE_TIME_OPEN_AD = 1000 * 60 * 60 * 4L // 4小时

    val mAd: Any = ad
    private val mPlace: String = place

    /**
     * Set once when the wrapper is built and never updated, so an ad's age is measured from the
     * creation of this object.
     */
    private var stamp = System.currentTimeMillis()

    val isValid: Boolean
        get() {
            var valid: Boolean

            if (adType == AdType.ADMOB_INST) {
                var isLoaded = false
                var placeId = ""
                try {
                    // For AdMob the only readiness test is this cast: if mAd is not an
                    // InterstitialAd, the exception is swallowed and isLoaded stays false.
                    val interstitialAd = mAd as InterstitialAd
                    placeId = interstitialAd.adUnitId
                    isLoaded = true
                } catch (e: Exception) {

                }

                val notExpire = notExpire()
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(adType, "cache", "isValid: isLoaded = $isLoaded, notExpire = $notExpire, id = $placeId")
                }
                valid = isLoaded && notExpire

            } else if (adType == AdType.MAX_INST) {
                // Unlike the AdMob branches, this cast is not guarded, so a mismatched mAd throws
                // out of isValid.
                val interstitialAd = mAd as MaxInterstitialAd
                val isReady = interstitialAd.isReady
                val notExpire = notExpire()
                val placeId = interstitialAd.adUnitId
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(adType, "cache", "isValid: isReady = $isReady, notExpire = $notExpire, id = $placeId")
                }
                valid = isReady && notExpire

            } else if (adType == AdType.ADMOB_OPEN) {
                var isLoaded = false
                var placeId = ""
                try {
                    val appOpenAd = mAd as AppOpenAd
                    placeId = appOpenAd.adUnitId
                    isLoaded = true
                } catch (e: Exception) {

                }

                val notExpire = notExpire()
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(adType, "cache", "isValid: isLoaded = $isLoaded, notExpire = $notExpire, id = $placeId")
                }
                valid = isLoaded && notExpire

            } else if (adType == AdType.MAX_OPEN) {
                val appOpenAd = mAd as MaxAppOpenAd
                val isReady = appOpenAd.isReady
                val notExpire = notExpire()
                val placeId = appOpenAd.adUnitId
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log4Ad(adType, "cache", "isValid: isReady = $isReady, notExpire = $notExpire, id = $placeId")
                }
                valid = isReady && notExpire

            } else {
                // Any AdType outside the four handled here is reported as invalid whatever its
                // age.
                valid = false // 广告类型异常
            }

            return valid
        }

    /**
     * Uses strictly less than the limit. For example, an interstitial cached 3,540,000 ms (59
     * minutes) ago is still fresh against 3,600,000, and an app-open ad stays fresh until
     * 14,400,000 ms.
     */
    private fun notExpire(): Boolean {
        return if (adType == AdType.ADMOB_OPEN || adType == AdType.MAX_OPEN) {
            System.currentTimeMillis() - stamp < EXPIRE_TIME_OPEN_AD
        } else {
            System.currentTimeMillis() - stamp < EXPIRE_TIME
        }
    }

    /**
     * Uses strictly greater than the limit, so at exactly the limit both expired() and notExpire()
     * return false.
     */
    fun expired(): Boolean {
        return if (adType == AdType.ADMOB_OPEN || adType == AdType.MAX_OPEN) {
            System.currentTimeMillis() - stamp > EXPIRE_TIME_OPEN_AD
        } else {
            System.currentTimeMillis() - stamp > EXPIRE_TIME
        }
    }

    /**
     * Safe cast: returns null rather than throwing when mAd is not a T.
     */
    inline fun <reified T> getAd(): T? {
        return mAd as? T
    }

    /**
     * True only when this ad was stored under the shared substitute place.
     */
    val isSubstitute: Boolean
        get() = TextUtils.equals(mPlace, AdPlace.PLACE_INST_SUBSTITUTE)
}
