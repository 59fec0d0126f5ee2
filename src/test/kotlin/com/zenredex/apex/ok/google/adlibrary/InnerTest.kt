/*
 * Exercises the inline dispatcher for native and banner ads on the test base's activity. Each test
 * writes a config for place feed and drives loadAd, loadAd2Show or showAd. It then advances the
 * main looper and checks two things: the ordered events the shared Events listener recorded, and
 * what ended up in the FrameLayout container. The container is rebuilt before each test and read
 * through a getter by the show adapter, so every test starts from an empty host view.
 */
package com.zenredex.apex.ok.google.adlibrary

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdTestId
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitCounter
import com.zenredex.apex.ok.google.adlibrary.inner.LOLAdsInnerDispatcher
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerLoadAdapter
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerShowAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class InnerTest : LoLAdsTestBase() {
    private lateinit var container: FrameLayout
    private val showAdapter = object : AdInnerShowAdapter() {
        // A getter rather than an initializer. The adapter is built with the test object, before
        // hostScreen has set the lateinit container.
        override val adContainer get() = container
    }

    @Before
    fun hostScreen() {
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    /**
     * Each call builds a fresh dispatcher for place feed, with events registered for both load and
     * show callbacks.
     */
    private fun dispatcher(events: Events) =
        LOLAdsInnerDispatcher(activity, object : AdInnerLoadAdapter() { override val place = "feed" })
            .addAdLoadListener(events).addAdShowListener(events)

    /** Configures place "feed" and runs loadAd2Show there. */
    private fun loadAd2Show(feed: String): Events {
        config("feed" to feed)
        val events = Events()
        dispatcher(events).loadAd2Show(showAdapter)
        // One second of looper time lets the waterfall's posted callbacks run before the asserts.
        idle(1000)
        return events
    }

    @Test
    fun admobNativeLoadsIntoAdapterLayoutAndCountsTheShow() {
        val events = loadAd2Show("""{"config": [{"admob_native": "${AdTestId.ADMOB_NATIVE}"}]}""")
        assertEquals(listOf("loaded", "shown"), events.list)
        assertEquals(1, container.childCount)
        val adView = container.getChildAt(0) as NativeAdView
        assertTrue(adView.findViewById<View>(R.id.mv_event_con) is MediaView)
        // The headline must match the loaded ad's text, which shows the assets were bound into the
        // adapter's layout.
        assertEquals("Test ad 2247696110", adView.findViewById<TextView>(R.id.tv_event_title)!!.text.toString())
        assertEquals(1, AdLimitCounter.getShowCount("feed", AdType.ADMOB_NATIVE))
    }

    @Test
    fun maxNativeLoadsThenShowsWithConfiguredClickableZonesInEitherLayout() {
        // Runs once with the global adapter-layout flag on and once without it. The library's
        // title id is found only when the adapter's layout is used.
        for (adapterLayout in listOf(true, false)) {
            config(
                "feed" to """{"config": [{"max_native": "$MAX_ID"}], "click": {"max_native": [100, 0, 100, 0, 100]}}""",
                global = if (adapterLayout) "\"mx_nive_lout_pe\": true" else ""
            )
            val events = Events()
            val dispatcher = dispatcher(events)
            dispatcher.loadAd()
            idle(1000)
            assertTrue(dispatcher.canShow())
            dispatcher.showAd(showAdapter)
            idle(200)
            assertEquals(listOf("loaded", "shown"), events.list)
            val view = container.getChildAt(0) as MaxNativeAdView
            assertEquals(adapterLayout, view.findViewById<View>(R.id.tv_event_title) != null)
            val zones = listOf(view.iconImageView, view.titleTextView, view.bodyTextView,
                view.mediaContentViewGroup, view.callToActionButton)
            // The click array maps by index to icon, title, body, media and button. Here 100
            // leaves a zone clickable and 0 turns it off, in both layouts.
            assertEquals(listOf(true, false, true, false, true), zones.map { it.isClickable })
        }
    }

    @Test
    fun plainLoadAfterLoadToShowKeepsItsAdForShowAd() {
        // The first load-to-show uses the admob_native layer. The later plain loadAd reaches
        // max_native and holds that ad until showAd.
        config("feed" to """{"config": [{"admob_native": "${AdTestId.ADMOB_NATIVE}"}, {"max_native": "$MAX_ID"}]}""")
        val events = Events()
        val dispatcher = dispatcher(events)
        dispatcher.loadAd2Show(showAdapter)
        idle(1000)
        dispatcher.loadAd()
        idle(1000)
        // A plain load leaves the container alone: the AdMob view stays until showAd swaps in the
        // MAX view.
        assertTrue(container.getChildAt(0) is NativeAdView)
        assertTrue(dispatcher.canShow())
        dispatcher.showAd(showAdapter)
        idle(200)
        assertTrue(container.getChildAt(0) is MaxNativeAdView)
        assertEquals(listOf("loaded", "shown", "loaded", "shown"), events.list)
    }

    @Test
    fun bannerWaterfallSkipsFailedLayerShowsMaxBannerAndReportsItsClick() {
        val events = loadAd2Show("""{"config": [{"admob_banner": "$BAD_ID"}, {"max_banner": "$MAX_ID"}]}""")
        // The failed first layer reports loadFailed before the next layer loads. Inline layer
        // failures reach the listener, unlike in the interstitial waterfall.
        assertEquals(listOf("loadFailed", "loaded", "shown"), events.list)
        assertTrue(events.loadError!!.msg.contains(BAD_ID))
        val banner = container.getChildAt(0) as MaxAdView
        banner.performClick()
        idle(200)
        assertEquals(listOf("loadFailed", "loaded", "shown", "clicked"), events.list)
    }

    @Test
    fun admobBannerClickCountsOnceAndAfterClickNextLoadsTheNextLayer() {
        val events = loadAd2Show(
            """{"config": [{"admob_banner": "${AdTestId.ADMOB_BANNER}"}, {"max_banner": "$MAX_ID"}],
               "after_click": {"admob_banner": "next"}}"""
        )
        assertEquals(listOf("loaded", "shown"), events.list)
        (container.getChildAt(0) as AdView).performClick()
        idle(1000)
        assertEquals(listOf("loaded", "shown", "clicked", "loaded", "shown"), events.list)
        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0) is MaxAdView)
    }

    @Test
    fun blockCoverLiftsAfterItsDelayAndAfterClickCoverCoversTheAd() {
        val events = loadAd2Show(
            """{"config": [{"admob_native": "${AdTestId.ADMOB_NATIVE}"}],
               "block": {"admob_native": {"delay": 1000, "rate": 100}},
               "after_click": {"admob_native": "cover"}}"""
        )
        // The block cover sits above the ad as a second child until its 1000 ms delay has passed.
        assertEquals(2, container.childCount)
        assertTrue(container.getChildAt(1) is LinearLayout)
        idle(1000)
        assertEquals(1, container.childCount)

        // With after_click set to cover, a click on the title reports clicked and closed and puts
        // a cover back over the ad.
        container.findViewById<TextView>(R.id.tv_event_title)!!.performClick()
        idle(2000)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.list)
        assertEquals(2, container.childCount)
        assertTrue(container.getChildAt(1) is LinearLayout)
    }

    @Test
    fun allLayersFailingEndsTheWaterfallUntilReload() {
        config("feed" to """{"config": [{"admob_banner": "$BAD_ID"}, {"max_native": "$BAD_ID"}]}""")
        val events = Events()
        val dispatcher = dispatcher(events)
        dispatcher.loadAd()
        idle(1000)
        // Three failures for two layers: one per layer, plus a final one whose message says all of
        // them failed.
        assertEquals(List(3) { "loadFailed" }, events.list)
        assertTrue(events.loadError!!.msg.contains("inner all failed"))

        // Once the waterfall has ended, loadAd adds exactly one event at once and nothing more
        // after idling; the layers are not tried again.
        dispatcher.loadAd()
        assertEquals(4, events.list.size)
        idle(1000)
        assertEquals(4, events.list.size)

        // reLoadAd starts the layers over, giving three more failures, 7 in all.
        dispatcher.reLoadAd()
        idle(1000)
        assertEquals(List(7) { "loadFailed" }, events.list)
        assertTrue(events.loadError!!.msg.contains("inner all failed"))
    }

    @Test
    fun layerAtItsDailyLimitIsSkipped() {
        // One recorded show with limit 1 puts admob_native at its limit, so the waterfall goes
        // straight to max_native.
        AdLimitCounter.onAdShow("feed", AdType.ADMOB_NATIVE)
        val events = loadAd2Show(
            """{"config": [{"admob_native": "${AdTestId.ADMOB_NATIVE}"}, {"max_native": "$MAX_ID"}],
               "limit": {"admob_native": 1}}"""
        )
        assertEquals(listOf("loaded", "shown"), events.list)
        assertTrue(container.getChildAt(0) is MaxNativeAdView)
    }

    @Test
    fun disabledAdsLoadNothingAndReportNothing() {
        // While ads are disabled, neither call reports anything or touches the container. The
        // interstitial path instead reports AD_NOT_ENABLED.
        LoLAds.setAdEnable(false)
        config("feed" to """{"config": [{"admob_native": "${AdTestId.ADMOB_NATIVE}"}]}""")
        val events = Events()
        val dispatcher = dispatcher(events)
        dispatcher.loadAd()
        dispatcher.loadAd2Show(showAdapter)
        idle(1000)
        assertEquals(emptyList<String>(), events.list)
        assertEquals(0, container.childCount)
    }
}
