package com.zenredex.apex.ok.google.adlibrary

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
        config("gift" to """{"config": [{"admob_rewarded": "$BAD_ID"}, {"max_rewarded": "$MAX_ID"}]}""")
        val events = load("gift")
        assertEquals(listOf("loaded"), events.list)
        assertTrue(LOLAdsRewardedDispatcher.canShow("gift"))

        LOLAdsRewardedDispatcher.getShower(activity, "gift", events).showAd()
        val screen = launchAdScreen()
        clickAdContent(screen)
        closeAdScreen(screen)
        assertEquals(listOf("loaded", "shown", "rewarded", "clicked", "closed"), events.list)
        assertFalse(LOLAdsRewardedDispatcher.canShow("gift"))
    }
}
