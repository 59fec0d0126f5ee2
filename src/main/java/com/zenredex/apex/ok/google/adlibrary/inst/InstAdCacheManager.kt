/*
 * Holds cached full-screen ads in four maps keyed by place, one map per AdType, so each place
 * keeps at most one ad of each type. setAdCache stores, getAdCache peeks and popAdCache removes.
 * Both lookups walk the place's priority list from AdConfigLoader and return the first ad found,
 * without checking isValid. Interstitial lookups can fall back to the entry stored under the
 * substitute place; app-open lookups never do.
 */
package com.zenredex.apex.ok.google.adlibrary.inst

import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdPlace
import com.zenredex.apex.ok.google.adlibrary.config.AdConfigLoader
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

class InstAdCacheManager {
    private val mAdmobAdCacheDict = mutableMapOf<String, InstAdCache>()
    private val mMaxAdCacheDict = mutableMapOf<String, InstAdCache>()
    //开屏广告
    private val mAdmobOpenAdCacheDict = mutableMapOf<String, InstAdCache>()
    //MAX开屏广告
    private val mMaxOpenAdCacheDict = mutableMapOf<String, InstAdCache>()

    /**
     * Replaces any earlier cache for the same place and type. An AdType other than the four listed
     * is dropped without being stored.
     */
    fun setAdCache(place: String, adCache: InstAdCache) {

        when (adCache.adType) {
            AdType.ADMOB_INST -> {
                mAdmobAdCacheDict[place] = adCache
            }
            AdType.MAX_INST -> {
                mMaxAdCacheDict[place] = adCache
            }
            AdType.ADMOB_OPEN -> {
                mAdmobOpenAdCacheDict[place] = adCache
            }
            AdType.MAX_OPEN -> {
                mMaxOpenAdCacheDict[place] = adCache
            }
            else -> {

            }
        }
    }

    /**
     * Example: with priorList [MAX_INST, ADMOB_INST], substitute true, and only a MAX substitute
     * entry plus an AdMob entry for the place, the MAX substitute wins, because the fallback is
     * tried before the next type. An empty priorList returns null.
     */
    fun getAdCache(place: String, substitute: Boolean = false): InstAdCache? {
        val config = AdConfigLoader.getConfig(place)
        config.priorList.forEach { type ->
            var adCache: InstAdCache? = null
            when {
                type == AdType.ADMOB_INST -> {
                    adCache = mAdmobAdCacheDict[place]
                    if (substitute && adCache == null) {
                        adCache = mAdmobAdCacheDict[AdPlace.PLACE_INST_SUBSTITUTE]
                    }
                }
                type == AdType.MAX_INST -> {
                    adCache = mMaxAdCacheDict[place]
                    if (substitute && adCache == null) {
                        adCache = mMaxAdCacheDict[AdPlace.PLACE_INST_SUBSTITUTE]
                    }
                }
                type == AdType.ADMOB_OPEN -> {
                    adCache = mAdmobOpenAdCacheDict[place]
                }
                type == AdType.MAX_OPEN -> {
                    adCache = mMaxOpenAdCacheDict[place]
                }
            }

            if (adCache != null) {
                return adCache
            }
        }

        return null
    }

    /**
     * Removes what it returns, so the same ad is not handed out twice. Unlike getAdCache, it
     * always tries the substitute fallback for interstitial types.
     */
    fun popAdCache(place: String): InstAdCache? {
        val config = AdConfigLoader.getConfig(place)
        config.priorList.forEach { type ->
            var adCache: InstAdCache? = null
            when {
                type == AdType.ADMOB_INST -> {
                    adCache = mAdmobAdCacheDict.remove(place)
                    if (adCache == null) {
                        adCache = mAdmobAdCacheDict.remove(AdPlace.PLACE_INST_SUBSTITUTE)
                        if (adCache != null && AdFlow.ENABLE_LOG) {
                            AdLogger.log4Ad("LOLAds-inst", place, "cache", "使用了替补广告位广告")
                        }
                    }
                }
                type == AdType.MAX_INST -> {
                    adCache = mMaxAdCacheDict.remove(place)
                    if (adCache == null) {
                        adCache = mMaxAdCacheDict.remove(AdPlace.PLACE_INST_SUBSTITUTE)
                        if (adCache != null && AdFlow.ENABLE_LOG) {
                            AdLogger.log4Ad("LOLAds-inst", place, "cache", "使用了替补广告位广告")
                        }
                    }
                }
                type == AdType.ADMOB_OPEN -> {
                    adCache = mAdmobOpenAdCacheDict.remove(place)
                }
                type == AdType.MAX_OPEN -> {
                    adCache = mMaxOpenAdCacheDict.remove(place)
                }
            }

            if (adCache != null) {
                return adCache
            }
        }

        return null
    }

    /**
     * These getters expose the live maps under a read-only type, so later set or pop calls show
     * through them.
     */
    val admobInstCache: Map<String, InstAdCache>
        get() = mAdmobAdCacheDict

    val admobOpenCache: Map<String, InstAdCache>
        get() = mAdmobOpenAdCacheDict

    val maxInstCache: Map<String, InstAdCache>
        get() = mMaxAdCacheDict

    val maxOpenCache: Map<String, InstAdCache>
        get() = mMaxOpenAdCacheDict

    companion object {

        /**
         * A single shared instance, created on first access under a lock by the synchronized lazy
         * delegate.
         */
        val instance: InstAdCacheManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            InstAdCacheManager()
        }
    }
}
