/*
 * Lays temporary click-absorbing overlays over a given FrameLayout or over a recognised ad
 * Activity's decor view. Each overlay is removed by a CountDownTimer whose onFinish fires after
 * the requested duration; onTick does nothing. showCoveringView adds its overlay immediately.
 * showInterstitialCover first checks AdActivityManager.isAdActivity and then adds an
 * InterstitialCoverView 100 ms later. The object holds no fields, and timers are created on the
 * calling thread, which needs a Looper.
 */
package com.zenredex.apex.ok.google.adlibrary.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.zenredex.apex.ok.google.adlibrary.R
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.view.InterstitialCoverView

@SuppressLint("StaticFieldLeak")
object CoverViewUtil {

    /**
     * 这里有些防呆效果，使用对外api 可以避免太多往外抛错误
     */
    fun showCoveringView(context: Context, rootLayout: FrameLayout?, coverDuration: Long) {
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log("showCoveringView ->$coverDuration")
        }

        // A null root or a duration under 1 ms, such as 0, returns without adding anything.
        if (rootLayout == null || coverDuration < 1) {
            return
        }

        val coverView = LinearLayout(context)
        try {
            // The params use width and height from the last layout pass, not the measured size, so
            // a root that has not been laid out yet gives a 0 by 0 cover.
            rootLayout.measure(0, 0)
            val coverParams =
                FrameLayout.LayoutParams(
                    rootLayout.width, rootLayout.height
                )
            // Only the test flag gives the overlay a color. Otherwise the LinearLayout has no
            // background and is invisible.
            if (AdFlow.ENABLE_TEST) {
                coverView.setBackgroundColor(context.resources.getColor(R.color.color_FFFC757C))
            }
            rootLayout.addView(coverView, coverParams)
            // The empty listener makes the overlay clickable, so taps inside its bounds stop there
            // instead of reaching the views beneath.
            coverView.setOnClickListener { }
        } catch (e: java.lang.Exception) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log("showCoveringView exception->" + e.message)
            }
            if (AdFlow.ENABLE_LOG) {
                e.printStackTrace()
            }
        }
        // The timer starts even if adding the view failed above, in which case removal is
        // attempted on a view that was never attached.
        object : CountDownTimer(coverDuration, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (AdFlow.ENABLE_LOG) {
                    AdLogger.log("LOLAds-inner", "cover removeCoverView")
                }

                try {
                    rootLayout.removeView(coverView)
                } catch (e: Exception) {
                    if (AdFlow.ENABLE_LOG) {
                        e.printStackTrace()
                    }
                }
            }
        }.start()
    }


    /**
     * 一个穿插插屏 针对 Activity 的覆盖逻辑
     */
    fun showInterstitialCover(
        activity: Activity?,
        coverDuration: Long
    ) {
        if (null == activity) return

        // Any Throwable is swallowed, and Activities that are not ads get no cover.
        try {
            if (AdActivityManager.isAdActivity(activity)) {
                addInterstitialAdCoverInner(activity, coverDuration)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * 展现遮罩层 和 解除遮罩层
     */
    private fun addInterstitialAdCoverInner(activity: Activity, coverDuration: Long) {

        if (AdFlow.ENABLE_LOG) {
            AdLogger.log("addInterstitialAdCoverInner-> ${activity.javaClass.canonicalName}$coverDuration")
        }

        val coverView: View = InterstitialCoverView(activity)
        // The listener makes the cover consume taps across the whole ad screen while it is shown.
        // The handler only logs.
        coverView.setOnClickListener {
            // 只是一个外层点击
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log("interstitial clicked:    ${activity.javaClass.canonicalName}")
            }
        }

        // If the decor view is not a FrameLayout, nothing is added and no error is raised.
        if (activity.window.decorView is FrameLayout) {
            val rootView: FrameLayout = activity.window.decorView as FrameLayout

            // The duration counts from the add, not from this call. For example, 3000 ms keeps the
            // cover from about 0.1 s to about 3.1 s after the call.
            rootView.postDelayed({

                // Added last and matching the parent, so it draws over the whole ad and receives
                // touches first.
                rootView.addView(coverView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))

                object : CountDownTimer(coverDuration, 1000) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {
                        if (AdFlow.ENABLE_LOG) {
                            AdLogger.log("LOLAds-inst", "cover removeCoverView")
                        }
                        try {
                            rootView.removeView(coverView)
                        } catch (e: Exception) {
                            if (AdFlow.ENABLE_LOG) {
                                e.printStackTrace()
                            }
                        }
                    }
                }.start()

            }, 100)
        }
    }

}
