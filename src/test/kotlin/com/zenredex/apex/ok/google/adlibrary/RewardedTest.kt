/*
 * Exercises the rewarded dispatcher end to end: a loader walks a place's layers in order, a shower
 * starts the ad screen, and Events pins down the exact order of callbacks. The cases cover a
 * waterfall that falls through to its second layer, per-layer timeouts, a failing MAX layer, a MAX
 * answer that arrives after the loader is destroyed, and refusals for a missing config, disabled
 * ads and a shower without an Activity.
 */
package com.zenredex.apex.ok.google.adlibrary

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdTestId
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.rewarded.AdRewardedShower
import com.zenredex.apex.ok.google.adlibrary.rewarded.LOLAdsRewardedDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RewardedTest : LoLAdsTestBase() {

    /**
     * idle(1000) is long enough for the delayed layer answers in these configs to arrive.
     */
    private fun load(place: String): Events {
        val events = Events()
        LOLAdsRewardedDispatcher.getLoader(activity, place, events).loadAd()
        idle(1000)
        return events
    }

    @Test
    fun rewardedWaterfallLoadsThenShowsRewardsAndCloses() {
        // The first layer's bad id fails, yet only one "loaded" is expected, so a failure on a
        // middle layer is not passed to the listener.
        config("chest" to """{"config": [{"admob_rewarded": "$BAD_ID"}, {"max_rewarded": "$MAX_ID"}]}""")
        val events = Events()
        val loader = LOLAdsRewardedDispatcher.getLoader(activity, "chest", events)
        loader.loadAd()
        idle(1000)
        assertEquals(listOf("loaded"), events.list)
        assertTrue(LOLAdsRewardedDispatcher.canShow("chest"))

        LOLAdsRewardedDispatcher.getShower(activity, "chest", events).showAd()
        val screen = launchAdScreen()
        clickAdContent(screen)
        closeAdScreen(screen)
        // rewarded follows shown because it comes with the display report, and clicked comes after
        // it because the tap is posted later. closed arrives last, from the back press.
        assertEquals(listOf("loaded", "shown", "rewarded", "clicked", "closed"), events.list)
        // Showing uses up the cached ad, so canShow stays false until the next load.
        assertFalse(LOLAdsRewardedDispatcher.canShow("chest"))

        // The same loader loads again from the first layer.
        loader.loadAd()
        idle(1000)
        assertEquals("loaded", events.list.last())
        assertTrue(LOLAdsRewardedDispatcher.canShow("chest"))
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
        // With a 50 ms timeout and the AdMob test id first, the place still ends up loaded.
        config("slow" to """{"config": [{"admob_rewarded": "${AdTestId.ADMOB_REWARDED}"}, {"max_rewarded": "$MAX_ID"}], "timeout": 50}""")
        val events = load("slow")
        assertEquals(listOf("loaded"), events.list)

        // Each layer times out after 80 ms; the SDKs answer after 100 ms. The first layer's late
        // failure leaves the second layer's timeout running, and that ends the waterfall.
        config("late" to """{"config": [{"admob_rewarded": "$BAD_ID"}, {"max_rewarded": "$MAX_ID"}], "timeout": 80}""")
        val late = load("late")
        assertEquals(listOf("loadFailed"), late.list)
        // The failure names ID_LOAD_HIT_MAX. canShow is nevertheless true, because the MAX answer
        // that arrives after the timeout is still cached.
        assertTrue(late.loadError!!.msg.contains(LolLoadError.ID_LOAD_HIT_MAX))
        assertTrue(LOLAdsRewardedDispatcher.canShow("late"))
    }

    @Test
    fun failedMaxLayerEndsTheWaterfallWithOneFailure() {
        // A single MAX layer with a bad id gives exactly one loadFailed and leaves nothing to
        // show.
        config("broken" to """{"config": [{"max_rewarded": "$BAD_ID"}]}""")
        val events = load("broken")
        assertEquals(listOf("loadFailed"), events.list)
        assertTrue(events.loadError!!.msg.contains(LolLoadError.ID_LOAD_HIT_MAX))
        assertFalse(LOLAdsRewardedDispatcher.canShow("broken"))
    }

    @Test
    fun maxAnswerAfterTheLoaderIsDestroyedIsStillCached() {
        config("gone" to """{"config": [{"max_rewarded": "$MAX_ID"}]}""")
        // A null listener is accepted; the result is checked only through canShow.
        val loader = LOLAdsRewardedDispatcher.getLoader(activity, "gone", null)
        loader.loadAd()
        loader.onDestroy()
        // The MAX answer arrives after onDestroy, during this idle.
        idle(200)
        assertTrue(LOLAdsRewardedDispatcher.canShow("gone"))
    }

    @Test
    fun loadAndShowRefuse() {
        config("refuse" to """{"config": [{"admob_rewarded": "${AdTestId.ADMOB_REWARDED}"}]}""")
        val events = Events()
        // Showing before any load fails. load() makes its own Events, so the load errors below
        // never land in events, and only the two showFailed entries do.
        LOLAdsRewardedDispatcher.getShower(activity, "refuse", events).showAd()
        load("nowhere").loadError!!.msg.let { assertTrue(it.contains(LolLoadError.CONFIG_INVALID)) }
        LoLAds.setAdEnable(false)
        assertTrue(load("refuse").loadError!!.msg.contains(LolLoadError.AD_NOT_ENABLED))
        LOLAdsRewardedDispatcher.getShower(activity, "refuse", events).showAd()
        assertEquals(listOf("showFailed", "showFailed"), events.list)

        // A shower built without an Activity can't show an AdMob ad.
        LoLAds.setAdEnable(true)
        assertEquals(listOf("loaded"), load("refuse").list)
        // This constructor takes no Activity, so the freshly loaded AdMob ad fails to show.
        AdRewardedShower("refuse", events).showAd()
        assertEquals(listOf("showFailed", "showFailed", "showFailed"), events.list)
    }
}
