/*
 * Runs the ad library in Robolectric as a host app would, starting fresh before each test. Setup
 * clears the library's in-memory singletons by reflection, resets the global flags and limits,
 * initializes LoLAds with the application and builds a plain host Activity. Tests then supply a
 * config through config() and load and show ads. They drive the ad Activity the library asks the
 * system to start with launchAdScreen, clickAdContent and closeAdScreen, each of which idles the
 * main looper so posted callbacks run. Every launched screen is kept in adScreens so teardown can
 * destroy any a test left open.
 */
package com.zenredex.apex.ok.google.adlibrary

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.ViewGroup
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdLoadListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdShowListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolShowError
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdPlace
import com.zenredex.apex.ok.google.adlibrary.bean.constants.TestMode
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitConfig
import com.zenredex.apex.ok.google.adlibrary.config.FlowCfg
import com.zenredex.apex.ok.google.adlibrary.config.FlowCfgKeys
import com.zenredex.apex.ok.google.adlibrary.manager.LoLAdsManager
import com.zenredex.apex.ok.google.adlibrary.utils.AdActivityManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Drives the library as a host app does: a fresh start per test (Robolectric keeps the library's
 * objects between tests, as one process), then the test's own config.
 */
@RunWith(RobolectricTestRunner::class)
abstract class LoLAdsTestBase {
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Set in startLibrary; loaders and showers use it as their host Activity.
     */
    protected lateinit var activity: Activity
    /**
     * Filled only by launchAdScreen. closeAdScreen looks screens up here by identity, and
     * closeAdScreens destroys the ones still alive.
     */
    protected val adScreens = mutableListOf<ActivityController<out Activity>>()

    /**
     * The resets run before LoLAds.initialize, so initialize sees a cleared manager and this
     * base's defaults rather than values left by the previous test.
     */
    @Before
    fun startLibrary() {
        // The host's wall clock reads today, as a device's does (DateUtils.isToday reads it).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        restartProcess()
        // Test ids are off by default; a test that wants them calls setTestEnable itself.
        AdFlow.ENABLE_TEST = false
        AdFlow.TEST_MODE = TestMode.LOCAL_TEST
        AdLimitConfig.setAdEnable(true)
        AdLimitConfig.lastInstShowTimeMillis = null
        AdPlace.PLACE_INST_SUBSTITUTE = "substitute"
        // With this prefix, config() stores place "inst" under "productTag_inst", and AD_CFG puts
        // the place name in for %1$s.
        FlowCfgKeys.AD_KEY = "productTag_"
        FlowCfgKeys.AD_CFG = "productTag_%1\$s"
        LoLAds.initialize(app)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun closeAdScreens() {
        // A screen that closeAdScreen already destroyed is skipped, so each one goes through
        // destroy at most once. The idle afterwards runs whatever the teardown posted.
        adScreens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        idle()
    }

    /** What a new process sees: no manager, no config in memory; storage stays. */
    protected fun restartProcess() {
        // Both fields are nulled on their holders (a static field here, the FlowCfg object next),
        // so the next access builds them again while stored preferences remain.
        LoLAdsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FlowCfg::class.java.getDeclaredField("config").apply { isAccessible = true }.set(FlowCfg, null)
        // AdActivityManager's instance survives, so its per-ad tracking fields are put back to the
        // no-ad state one by one.
        val tracking = mapOf("currentShowAd" to null, "isAdClosed" to false, "isAdClicked" to false, "mListener" to null)
        tracking.forEach { (name, value) ->
            AdActivityManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(AdActivityManager.instance, value)
        }
    }

    /**
     * With 0, only tasks already due run. A positive value advances the looper clock by that much
     * and runs everything due within it; for example, idle(1000) lets answers that arrive after a
     * delay reach the listeners.
     */
    protected fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        if (millis > 0) looper.idleFor(Duration.ofMillis(millis)) else looper.idle()
    }

    /** Sets a config of places (place -> its JSON object text) plus global entries. */
    protected fun config(vararg places: Pair<String, String>, global: String = "") {
        // For example, "a" to "{...}" with global "\"x\": 1" yields {"productTag_a": {...},"x":
        // 1}. An empty global is filtered out, so it adds no stray comma.
        val entries = places.map { "\"productTag_${it.first}\": ${it.second}" } + global
        LoLAds.setAdConfig("{" + entries.filter { it.isNotEmpty() }.joinToString(",") + "}")
    }

    /** Launches the Activity the SDK asked to start, as the system would. */
    protected fun launchAdScreen(): Activity {
        // Which context records the start depends on the context the SDK started it from, so the
        // application is checked first and then the host Activity.
        val intent = shadowOf(app).nextStartedActivity
            ?: shadowOf(activity).nextStartedActivity
            ?: throw AssertionError("no ad Activity was started")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        adScreens.add(controller)
        // Gives the screen's display report time to reach the listeners.
        idle(200)
        return controller.get()
    }

    /** A tap on the ad's content, as the user would. */
    protected fun clickAdContent(screen: Activity) {
        // The ad screen's single child of the content view carries the click listener that reports
        // the click.
        screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
        idle(200)
    }

    /** The user's back, then the lifecycle runs to destroy. */
    @Suppress("DEPRECATION")
    protected fun closeAdScreen(screen: Activity) {
        screen.onBackPressed()
        // first throws if the screen was not launched through launchAdScreen.
        adScreens.first { it.get() === screen }.pause().stop().destroy()
        idle(200)
    }

    /**
     * Records each callback in arrival order so tests can assert the exact sequence, and keeps the
     * last load or show error.
     */
    protected class Events : AdLoadListener, AdShowListener {
        val list = mutableListOf<String>()
        var loadError: LolLoadError? = null
        var showError: LolShowError? = null
        override fun onAdLoaded() { list += "loaded" }
        override fun onAdLoadFailed(error: LolLoadError?) { list += "loadFailed"; loadError = error }
        override fun onAdShown() { list += "shown" }
        override fun onAdShowFailed(error: LolShowError?) { list += "showFailed"; showError = error }
        override fun onAdClicked() { list += "clicked" }
        override fun onAdRewarded() { list += "rewarded" }
        override fun onAdClosed() { list += "closed" }
        override fun onAfterClickClosed() { list += "afterClickClosed" }
        override fun onDelayClosed() { list += "delayClosed" }
    }

    companion object {
        /**
         * MAX_ID is exactly 16 hex digits, which AdUnitIds.check accepts; BAD_ID fails that check.
         */
        const val MAX_ID = "0123456789abcdef"
        const val BAD_ID = "not-an-ad-unit"
    }
}
