/*
 * Covers the helpers around showing an ad. AdActivityManager tracks the shown ad screen through a
 * tap that leaves the app and a return, and can close it after a delay. The remaining cases check
 * resource and date helpers, TaskQueue order and stopping, Async posting to the main looper, the
 * timed removal of the covering view, and log output following the log switch.
 */
package com.zenredex.apex.ok.google.adlibrary

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdTestId
import android.app.Activity
import android.widget.FrameLayout
import com.zenredex.apex.ok.google.adlibrary.async.Async
import com.zenredex.apex.ok.google.adlibrary.async.TaskQueue
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.inst.LOLAdsInstDispatcher
import com.zenredex.apex.ok.google.adlibrary.utils.AdActivityManager
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import com.zenredex.apex.ok.google.adlibrary.utils.CoverViewUtil
import com.zenredex.apex.ok.google.adlibrary.utils.DateUtil
import com.zenredex.apex.ok.google.adlibrary.utils.ResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.util.Collections
import kotlin.math.roundToInt

class TrackingAndHelpersTest : LoLAdsTestBase() {

    @Test
    fun adActivityIsTrackedAcrossLeavingAndReturning() {
        config("track" to """{"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}]}""")
        val manager = AdActivityManager.instance
        val calls = mutableListOf<String>()
        // Loads and shows an interstitial, registers the leave/return listener, then taps the ad
        // and pauses and resumes the screen, as a user leaving through the click and coming back
        // would.
        fun showTapLeaveAndReturn(): Activity {
            LOLAdsInstDispatcher.getLoader(activity, "track", null).loadAd()
            idle(1000)
            LOLAdsInstDispatcher.getShower(activity, "track", null).showAd()
            val screen = launchAdScreen()
            // The launched screen becomes the manager's current ad.
            assertSame(screen, manager.currentShowAd)
            manager.setInstAdListener(object : AdActivityManager.InstAdLeaveAndReturnListener {
                override fun onLeaveAdGoOutside() { calls += "leave" }
                override fun onReturnAdFromOutside() { calls += "return" }
            })
            clickAdContent(screen)
            adScreens.last().pause().resume()
            return screen
        }

        // Closing the first screen does not stop tracking: the second round adds another
        // leave/return pair.
        closeAdScreen(showTapLeaveAndReturn())
        assertEquals(listOf("leave", "return"), calls)
        val screen = showTapLeaveAndReturn()
        assertEquals(listOf("leave", "return", "leave", "return"), calls)

        // With a 500 ms delay, the screen is still open at 400 ms and finishing at 500 ms, and the
        // current ad is cleared by then.
        manager.doDelayClose(500)
        idle(400)
        assertFalse(screen.isFinishing)
        idle(100)
        assertTrue(screen.isFinishing)
        assertNull(manager.currentShowAd)

        // Once that closed screen is gone, the next ad is tracked afresh.
        adScreens.last().pause().stop().destroy()
        showTapLeaveAndReturn()
        assertEquals(List(3) { listOf("leave", "return") }.flatten(), calls)
    }

    @Test
    fun resourcesAndTimesAreReadAndFormatted() {
        assertEquals(0xFFFC757C.toInt(), ResourceUtil.getColor(R.color.color_FFFC757C))
        val density = app.resources.displayMetrics.density
        // Expected as 90 dp converted with the display density; at a density of 2.0 that is 180
        // px.
        assertEquals((90 * density).roundToInt(), ResourceUtil.dimens2Px(R.dimen.max_banner_height_90))
        // Resource id 0 gives null rather than an exception.
        assertNull(ResourceUtil.getDrawable(0))
        assertEquals("id 7 of 9", ResourceUtil.getString("id %d of %d", 7, 9))
        // Only the yyyy-MM-dd HH:mm:ss shape is checked, so the time zone does not matter.
        assertTrue(DateUtil.formatMsTimeYYMMddHHmmss(0L)!!.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
    }

    @Test
    fun taskQueueRunsTasksInOrderUntilStopped() {
        val ran = Collections.synchronizedList(mutableListOf<Int>())
        val queue = TaskQueue("test-queue")
        queue.start()
        (1..3).forEach { n -> queue.scheduleTask { ran += n } }
        // Tasks scheduled before stopTaskQueue run in order. The one scheduled after it never
        // runs, and the thread ends within the 2 s join.
        queue.stopTaskQueue()
        queue.scheduleTask { ran += 4 }
        queue.join(2000)
        assertFalse(queue.isAlive)
        assertEquals(listOf(1, 2, 3), ran)
    }

    @Test
    fun asyncTasksAndCoversRunOnTheMainLooper() {
        val ran = mutableListOf<String>()
        Async.runOnUiThread { ran += "now" }
        Async.scheduleTaskOnUiThread(300) { ran += "later" }
        // runOnUiThread posts the task rather than running it inline, so nothing has run until the
        // looper idles.
        assertTrue(ran.isEmpty())
        idle()
        assertEquals(listOf("now"), ran)
        // The delayed task needs 300 ms of looper time to pass.
        idle(300)
        assertEquals(listOf("now", "later"), ran)

        val container = FrameLayout(activity)
        activity.setContentView(container)
        // A duration of 0 adds no cover. 1000 adds a clickable cover that is removed once 1000 ms
        // have passed.
        CoverViewUtil.showCoveringView(activity, container, 0)
        assertEquals(0, container.childCount)
        CoverViewUtil.showCoveringView(activity, container, 1000)
        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0).hasOnClickListeners())
        idle(1000)
        assertEquals(0, container.childCount)
    }

    @Test
    fun loggingFollowsTheSwitch() {
        // Logged while the switch is off, this line produces no output; only the line logged while
        // it is on reaches ShadowLog, and turning the switch off clears AdFlow.ENABLE_LOG.
        AdLogger.log("LOLAds-test", "hidden")
        LoLAds.setLogEnable(true)
        AdLogger.log("LOLAds-test", "shown")
        LoLAds.setLogEnable(false)
        assertEquals(listOf("shown"), ShadowLog.getLogsForTag("LOLAds-test").map { it.msg })
        assertFalse(AdFlow.ENABLE_LOG)
    }
}
