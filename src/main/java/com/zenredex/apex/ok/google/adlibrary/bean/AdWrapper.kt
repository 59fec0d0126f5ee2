package com.zenredex.apex.ok.google.adlibrary.bean

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

class AdWrapper(
    /**
     * Ad object
     */
    val ad: Any?,

    /**
     * Ad type
     */
    val adType: AdType
) {

    /**
     * Expire time
     */
    private val EXPIRE_TIME_AD = 4L * 60 * 60 * 1000

    /**
     * Ad loaded time stamp
     */
    private val stamp = System.currentTimeMillis()

    /**
     * Get Ad object as T, or null if it is not a T
     */
    inline fun <reified T> getAD(): T? {
        // Null when ad is null or of another type.
        return ad as? T
    }

    /**
     * Is cached Ad valid
     */
    fun isValid(): Boolean {
        val isLoaded = ad != null
        val noExpired = !expired()
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log4Ad(adType, "cache", "isValid: isLoaded = $isLoaded, noExpired = $noExpired")
        }
        return isLoaded && noExpired
    }

    /**
     * Is cached Ad expired
     */
    fun expired(): Boolean {
        // Strictly greater, so an ad exactly at the limit still counts as valid.
        return System.currentTimeMillis() - stamp > EXPIRE_TIME_AD
    }
}
