/*
 * Drives ExampleActivity's chain on Robolectric's main looper. It advances virtual time so that
 * queued library callbacks run. It then builds each Activity the app asked to start from its
 * Intent, backs out of it and destroys it, which lets the chain's close callback start the next
 * placement. Two rounds cover the interstitial and the rewarded ad. The native ad lands in the
 * activity's own view tree and is found there by the library's view ids.
 */
package com.example.lolads

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zenredex.apex.ok.google.adlibrary.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Robolectric plays the host device: it starts the app and ExampleActivity, launches the Activity
 * that each full-screen ad starts, and closes it, and taps the native ad, as a user would. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class ExampleRun {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Up to two full-screen ads. If no Activity was started within a second of virtual time,
        // that round does nothing more.
        repeat(2) {
            looper.idleFor(Duration.ofSeconds(1))
            // nextStartedActivity takes the intent off the queue, so each round sees only the next
            // one.
            val intent = app.nextStartedActivity ?: return@repeat
            @Suppress("UNCHECKED_CAST")
            val adClass = Class.forName(intent.component!!.className) as Class<Activity>
            println("host: the ad's own Activity starts (${adClass.simpleName})")
            val adScreen = Robolectric.buildActivity(adClass, intent).setup()
            looper.idle()
            println("host: the user closes it")
            @Suppress("DEPRECATION")
            adScreen.get().onBackPressed()
            adScreen.pause().stop().destroy()
            looper.idle()
        }
        looper.idleFor(Duration.ofSeconds(1))
        // The ids come from the library's resources, so they match only when the native ad was
        // inflated from its layout. Otherwise the lookup gives null and that is what prints.
        val headline = activity.findViewById<TextView>(R.id.tv_event_title)
        println("host: the native ad's headline in the container: ${headline?.text}")
        println("host: the user taps the native ad's button, then comes back")
        activity.findViewById<View>(R.id.tv_event_bt)?.performClick()
        looper.idleFor(Duration.ofSeconds(1))
    }
}
