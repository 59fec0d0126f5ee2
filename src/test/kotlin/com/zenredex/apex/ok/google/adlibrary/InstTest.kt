/*
 * Covers the full-screen path for interstitial and app-open ads. Loaders fill InstAdCacheManager's
 * per-place caches through a layer waterfall. Showers take from those caches and launch the SDK's
 * Activity, which the test base's helpers start, click and close. Tests check the order of events,
 * whether a cached ad exists through canShow and getLoadedInstCount, the per-place show count, and
 * each reason a load or show is refused.
 */
package com.zenredex.apex.ok.google.adlibrary

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdTestId
import android.view.ViewGroup
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolShowError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitCounter
import com.zenredex.apex.ok.google.adlibrary.inst.AdInstShower
import com.zenredex.apex.ok.google.adlibrary.inst.InstAdCacheManager
import com.zenredex.apex.ok.google.adlibrary.inst.LOLAdsInstDispatcher
import com.zenredex.apex.ok.google.adlibrary.view.InterstitialCoverView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class InstTest : LoLAdsTestBase() {

    /**
     * Loads, lets one second of looper time pass, then destroys the loader. The ad stays in the
     * shared cache, so a later show still finds it.
     */
    private fun load(place: String, events: Events = Events()): Events {
        val loader = LOLAdsInstDispatcher.getLoader(activity, place, events)
        loader.loadAd()
        idle(1000)
        loader.onDestroy()
        return events
    }

    private fun show(place: String, events: Events) {
        LOLAdsInstDispatcher.getShower(activity, place, events).showAd()
    }

    /**
     * Counts InterstitialCoverView children on the ad screen's decor view, where a cover sits over
     * the full-screen ad.
     */
    private fun covers(screen: android.app.Activity) =
        (0 until (screen.window.decorView as ViewGroup).childCount)
            .count { (screen.window.decorView as ViewGroup).getChildAt(it) is InterstitialCoverView }

    @Test
    fun interstitialWaterfallLoadsCachesAndShows() {
        config("inst" to """{"config": [{"max_inst": "$BAD_ID"}, {"admob_inst": "${AdTestId.ADMOB_INST}"}]}""")
        // The cache is shared across tests, so the count is compared with its value before this
        // load.
        val before = LOLAdsInstDispatcher.getLoadedInstCount()
        val events = Events()
        val loader = LOLAdsInstDispatcher.getLoader(activity, "inst", events)
        loader.loadAd()
        idle(1000)
        // The failed MAX layer is not a failure of the load: the waterfall goes on and loads.
        assertEquals(listOf("loaded"), events.list)
        assertTrue(LOLAdsInstDispatcher.canShow("inst", false))
        assertEquals(before + 1, LOLAdsInstDispatcher.getLoadedInstCount())

        show("inst", events)
        val screen = launchAdScreen()
        assertEquals(1, AdLimitCounter.getShowCount("inst", AdType.ADMOB_INST))
        closeAdScreen(screen)
        assertEquals(listOf("loaded", "shown", "closed"), events.list)
        // The shown ad was taken from the cache, so canShow is false right after the close.
        assertFalse(LOLAdsInstDispatcher.canShow("inst", false))

        // The same loader loads again from the first layer.
        loader.loadAd()
        idle(1000)
        loader.onDestroy()
        assertEquals(listOf("loaded", "shown", "closed", "loaded"), events.list)
        assertTrue(LOLAdsInstDispatcher.canShow("inst", false))
    }

    @Test
    fun appOpenAndMaxAdsShowInTheirSdkScreens() {
        // Each type uses a place named after itself, so caches from earlier rounds don't
        // interfere; the type also labels a failing assert.
        for ((type, id) in listOf("admob_open" to AdTestId.ADMOB_OPEN, "max_inst" to MAX_ID, "max_open" to MAX_ID)) {
            config(type to """{"config": [{"$type": "$id"}]}""")
            val events = load(type)
            show(type, events)
            val screen = launchAdScreen()
            clickAdContent(screen)
            closeAdScreen(screen)
            assertEquals(type, listOf("loaded", "shown", "clicked", "closed"), events.list)
        }
    }

    @Test
    fun timedOutLayerIsLeftAndItsLateAnswerOnlyCached() {
        // Each layer times out after 80 ms; the SDKs answer after 100 ms.
        config("slow" to """{"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}, {"max_inst": "$MAX_ID"}], "timeout": 80}""")
        val events = Events()
        val loader = LOLAdsInstDispatcher.getLoader(activity, "slow", events)
        loader.loadAd()
        // The first layer's late answer (100 ms) leaves the second layer's timeout (160 ms) running;
        // there the waterfall ends with the late ad that was cached.
        idle(170)
        assertEquals(listOf("loaded"), events.list)
        idle(1000)
        loader.onDestroy()
        assertEquals(listOf("loaded"), events.list)
        // Both layers' ads end up cached for slow, the late one included, though only one load was
        // reported.
        assertNotNull(InstAdCacheManager.instance.admobInstCache["slow"])
        assertNotNull(InstAdCacheManager.instance.maxInstCache["slow"])
    }

    @Test
    fun maxAnswerAfterTheLoaderIsDestroyedIsStillCached() {
        config("gone" to """{"config": [{"max_inst": "$MAX_ID"}]}""")
        val loader = LOLAdsInstDispatcher.getLoader(activity, "gone", null)
        loader.loadAd()
        // Destroyed before the MAX answer arrives, yet that answer still fills the cache.
        loader.onDestroy()
        idle(200)
        assertTrue(LOLAdsInstDispatcher.canShow("gone", false))
    }

    @Test
    fun everyLayerFailingEndsTheWaterfall() {
        config("bad" to """{"config": [{"admob_inst": "$BAD_ID"}, {"admob_open": "$BAD_ID"}]}""")
        val events = load("bad")
        // One failure, when the last layer has failed.
        assertEquals(listOf("loadFailed"), events.list)
        assertEquals(LolLoadError.ID_LOAD_HIT_MAX, events.loadError!!.msg)
    }

    @Test
    fun cyclePollingRepeatsPassesUntilDestroyed() {
        config("poll" to """{"config": [{"admob_inst": "$BAD_ID"}], "cycle": 1000}""")
        val events = Events()
        val loader = LOLAdsInstDispatcher.getLoader(activity, "poll", events)
        loader.loadAd()
        idle(2500)
        // With cycle 1000 the single-layer pass reruns every second, so 2500 ms yields three
        // failures, one per pass. After onDestroy no further passes run.
        assertEquals(3, events.list.size)
        loader.onDestroy()
        idle(5000)
        assertEquals(3, events.list.size)
    }

    @Test
    fun loadAndShowRefuseWithTheirReasons() {
        config("refused" to """{"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}]}""")
        val events = Events()
        // A show before any load is refused with NO_CACHE.
        show("refused", events)
        assertEquals(LolShowError.NO_CACHE, events.showError!!.msg)
        // A place with no config entry is refused with CONFIG_INVALID.
        load("nowhere", events)
        assertEquals(LolLoadError.CONFIG_INVALID, events.loadError!!.msg)

        LoLAds.setAdEnable(false)
        load("refused", events)
        assertEquals(LolLoadError.AD_NOT_ENABLED, events.loadError!!.msg)
        show("refused", events)
        assertEquals(LolShowError.AD_NOT_ENABLED, events.showError!!.msg)
        LoLAds.setAdEnable(true)

        load("refused", events)
        val cache = InstAdCacheManager.instance.admobInstCache["refused"]!!
        // Moves the cached ad's stamp two hours back by reflection. That makes it too old, so
        // canShow turns false and show reports CACHE_INVALID.
        cache.javaClass.getDeclaredField("stamp").apply { isAccessible = true }
            .set(cache, System.currentTimeMillis() - 2 * 3600 * 1000L)
        assertFalse(LOLAdsInstDispatcher.canShow("refused", false))
        show("refused", events)
        assertEquals(LolShowError.CACHE_INVALID, events.showError!!.msg)
        // Each refusal added one event, and the one successful load in between added loaded.
        assertEquals(listOf("showFailed", "loadFailed", "loadFailed", "showFailed", "loaded", "showFailed"), events.list)

        // A shower built without an Activity can't show an AdMob app-open ad.
        config("open" to """{"config": [{"admob_open": "${AdTestId.ADMOB_OPEN}"}]}""")
        load("open", events)
        AdInstShower("open", events).showAd()
        assertEquals(LolShowError.CONTEXT_INVALID, events.showError!!.msg)
        assertEquals(listOf("loaded", "showFailed"), events.list.takeLast(2))
    }

    @Test
    fun shownAdRecordsTheIntervalClosesItselfAndCoversClicks() {
        config(
            "timed" to """{"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}], "showIntervalEnable": true,
                "close": {"admob_inst": {"delay": 5000, "rate": 100}},
                "block": {"admob_inst": {"delay": 1500, "rate": 100}}}""",
            global = """"inst_show_interval": 30000"""
        )
        val events = load("timed")
        show("timed", events)
        val screen = launchAdScreen()
        // showIntervalEnable makes a show record its time.
        assertTrue(LoLAds.getLastInstShowTimeMillis() > 0)
        // The block cover is up at first and gone after 1500 ms. The close rule finishes the
        // screen 5000 ms after the show (1500 + 3500), reporting delayClosed before closed.
        assertEquals(1, covers(screen))
        idle(1500)
        assertEquals(0, covers(screen))
        idle(3500)
        assertTrue(screen.isFinishing)
        assertEquals(listOf("loaded", "shown", "delayClosed", "closed"), events.list)
        closeAdScreen(screen)

        load("timed", events)
        // A new ad is cached, but 30000 ms haven't passed since the last show, so canShow is false
        // and show reports NOT_MATCH_MIN_INTERVAL.
        assertFalse(LOLAdsInstDispatcher.canShow("timed", false))
        show("timed", events)
        assertEquals(LolShowError.NOT_MATCH_MIN_INTERVAL, events.showError!!.msg)
    }

    @Test
    fun clickWithAfterClickCloseClosesTheAd() {
        config("clicky" to """{"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}], "after_click": {"admob_inst": "close"}}""")
        val events = load("clicky")
        show("clicky", events)
        val screen = launchAdScreen()
        clickAdContent(screen)
        // With after_click set to close, a click finishes the screen at once, and afterClickClosed
        // is reported between clicked and closed.
        assertTrue(screen.isFinishing)
        assertEquals(listOf("loaded", "shown", "clicked", "afterClickClosed", "closed"), events.list)
    }

    @Test
    fun substitutePlaceAdServesAnotherPlace() {
        config(
            "substitute" to """{"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}]}""",
            "home" to """{"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}]}"""
        )
        load("substitute")
        // Passing true lets place home use an ad cached for another place.
        assertFalse(LOLAdsInstDispatcher.canShow("home", false))
        assertTrue(LOLAdsInstDispatcher.canShow("home", true))
        val events = Events()
        show("home", events)
        closeAdScreen(launchAdScreen())
        // No loaded event here, because the load reported to the listener that load() created for
        // substitute.
        assertEquals(listOf("shown", "closed"), events.list)
    }
}
