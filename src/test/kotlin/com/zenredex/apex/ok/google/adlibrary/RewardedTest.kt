package com.zenredex.apex.ok.google.adlibrary

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdTestId
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdLoadListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.rewarded.LOLAdsRewardedDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RewardedTest : LoLAdsTestBase() {

    private fun load(place: String): Events {
        val events = Events()
        LOLAdsRewardedDispatcher.getLoader(activity, place, events).loadAd()
        idle(1000)
        return events
    }

    @Test
    fun rewardedWaterfallLoadsThenShowsRewardsAndCloses() {
        config("chest" to """{"config": [{"admob_rewarded": "$BAD_ID"}, {"max_rewarded": "$MAX_ID"}]}""")
        val events = load("chest")
        assertEquals(listOf("loaded"), events.list)
        assertTrue(LOLAdsRewardedDispatcher.canShow("chest"))

        LOLAdsRewardedDispatcher.getShower(activity, "chest", events).showAd()
        val screen = launchAdScreen()
        clickAdContent(screen)
        closeAdScreen(screen)
        assertEquals(listOf("loaded", "shown", "rewarded", "clicked", "closed"), events.list)
        assertFalse(LOLAdsRewardedDispatcher.canShow("chest"))
    }

    @Test
    fun admobRewardedShowsAndRewards() {
        config("gift" to """{"config": [{"admob_rewarded": "${AdTestId.ADMOB_REWARDED}"}]}""")
        val events = load("gift")
        LOLAdsRewardedDispatcher.getShower(activity, "gift", events).showAd()
        closeAdScreen(launchAdScreen())
        assertEquals(listOf("loaded", "shown", "rewarded", "closed"), events.list)
    }

    @Test
    fun timedOutLayerIsLeftForTheNext() {
        config("slow" to """{"config": [{"admob_rewarded": "${AdTestId.ADMOB_REWARDED}"}, {"max_rewarded": "$MAX_ID"}], "timeout": 50}""")
        val events = load("slow")
        assertEquals(listOf("loaded"), events.list)
    }

    @Test
    fun failedMaxLayerNamesMaxAndTheWaterfallEnds() {
        config("broken" to """{"config": [{"max_rewarded": "$BAD_ID"}]}""")
        val errors = mutableListOf<String>()
        LOLAdsRewardedDispatcher.getLoader(activity, "broken", object : AdLoadListener {
            override fun onAdLoaded() {}
            override fun onAdLoadFailed(error: LolLoadError?) { errors += error!!.msg }
        }).loadAd()
        idle(1000)
        assertEquals(2, errors.size)
        assertTrue(errors[0].contains("type[max_rewarded]"))
        assertTrue(errors[1].contains(LolLoadError.ID_LOAD_HIT_MAX))
        assertFalse(LOLAdsRewardedDispatcher.canShow("broken"))
    }

    @Test
    fun loadAndShowRefuse() {
        config("refuse" to """{"config": [{"admob_rewarded": "${AdTestId.ADMOB_REWARDED}"}]}""")
        val events = Events()
        LOLAdsRewardedDispatcher.getShower(activity, "refuse", events).showAd()
        load("nowhere").loadError!!.msg.let { assertTrue(it.contains(LolLoadError.CONFIG_INVALID)) }
        LoLAds.setAdEnable(false)
        assertTrue(load("refuse").loadError!!.msg.contains(LolLoadError.AD_NOT_ENABLED))
        LOLAdsRewardedDispatcher.getShower(activity, "refuse", events).showAd()
        assertEquals(listOf("showFailed", "showFailed"), events.list)
    }
}
