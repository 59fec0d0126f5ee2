package com.zenredex.apex.ok.google.adlibrary.rewarded

import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.config.AdConfigLoader

/**
 * Holds at most one cached rewarded ad per place for each network. Calling setAdCache again for
 * the same place and type replaces the earlier entry.
 */
internal class RewardedAdCacheManager {
    private val mAdmobRewardedCacheDict = mutableMapOf<String, RewardedAdCache>()
    private val mMaxRewardedCacheDict = mutableMapOf<String, RewardedAdCache>()

    /**
     * Only ADMOB_REWARD and MAX_REWARDED are stored. Any other ad type is dropped without notice.
     */
    fun setAdCache(place: String, adCache: RewardedAdCache) {
        val adType = adCache.adType
        when (adType) {
            AdType.ADMOB_REWARD -> {
                mAdmobRewardedCacheDict[place] = adCache
            }

            AdType.MAX_REWARDED -> {
                mMaxRewardedCacheDict[place] = adCache
            }

            else -> {
            }
        }
    }

    fun getAdCache(place: String): RewardedAdCache? {
        var adCache: RewardedAdCache? = null
        val config = AdConfigLoader.getConfig(place)
        // Networks are tried in the order of the place's priorList, so the first listed type with
        // a valid cached ad wins; with none valid, the last listed type's entry is returned. An
        // empty list returns null.
        for (type in config.priorList) {
            adCache = when (type) {
                AdType.ADMOB_REWARD -> {
                    mAdmobRewardedCacheDict[place]
                }

                AdType.MAX_REWARDED -> {
                    mMaxRewardedCacheDict[place]
                }

                else -> null
            }

            if (adCache?.isValid() == true) break
        }
        return adCache
    }

    /**
     * Same lookup as getAdCache, but the returned entry is removed, and so are the invalid ones
     * passed on the way. Entries for types listed after the hit stay cached.
     */
    fun popAdCache(place: String): RewardedAdCache? {
        var adCache: RewardedAdCache? = null
        val config = AdConfigLoader.getConfig(place)
        for (type in config.priorList) {
            adCache = when (type) {
                AdType.ADMOB_REWARD -> {
                    mAdmobRewardedCacheDict.remove(place)
                }

                AdType.MAX_REWARDED -> {
                    mMaxRewardedCacheDict.remove(place)
                }

                else -> null
            }
            if (adCache?.isValid() == true) break
        }
        return adCache
    }

    companion object {
        val INSTANCE: RewardedAdCacheManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RewardedAdCacheManager()
        }
    }
}
