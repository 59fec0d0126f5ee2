/*
 * Maps each ad network and format pair to its raw string id, and builds a case-insensitive lookup
 * from that id back to the enum at class load. Two helpers group the types into full-screen ads
 * and rewarded ads.
 */
package com.zenredex.apex.ok.google.adlibrary.bean

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdConstants
import java.util.LinkedHashMap
import java.util.Locale

enum class AdType(var rawValue: String) {
    ADMOB_BANNER(AdConstants.ADMOB_BANNER),
    ADMOB_NATIVE(AdConstants.ADMOB_NATIVE),
    ADMOB_INST(AdConstants.ADMOB_INST),
    ADMOB_OPEN(AdConstants.ADMOB_OPEN),
    ADMOB_REWARD(AdConstants.ADMOB_REWARDED),
    MAX_BANNER(AdConstants.MAX_BANNER),
    MAX_NATIVE(AdConstants.MAX_NATIVE),
    MAX_OPEN(AdConstants.MAX_OPEN),
    MAX_REWARDED(AdConstants.MAX_REWARDED),
    MAX_INST(AdConstants.MAX_INST);

    companion object {
        var ENUM_MAP: MutableMap<String, AdType> = LinkedHashMap()

        init {
            // Keys come from toString, which returns rawValue, so the map holds lowercased raw ids
            // such as admob_banner.
            for (value in AdType.values()) {
                AdType.ENUM_MAP[value.toString()
                    .lowercase(Locale.ROOT)] = value
            }
        }

        /**
         * Lowercases the input before looking it up, so ADMOB_Banner finds ADMOB_BANNER, and an
         * unknown string gives null.
         */
        operator fun get(rawValue: String): AdType? {
            return AdType.ENUM_MAP[rawValue.lowercase(Locale.ROOT)]
        }
    }

    /**
     * Full-screen ad (interstitial or app open)
     */
    fun isInstAd(): Boolean {
        return this == AdType.ADMOB_INST || this == AdType.MAX_INST || this == AdType.ADMOB_OPEN || this == AdType.MAX_OPEN
    }

    /**
     * reward ad
     */
    fun isRewardAd(): Boolean {
        return this == AdType.ADMOB_REWARD || this == AdType.MAX_REWARDED
    }

    override fun toString(): String {
        return rawValue
    }
}
