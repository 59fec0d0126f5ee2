/*
 * Tracks which ad Activity is in front by registering lifecycle callbacks in setControl, and lets
 * callers finish that Activity at once or after a delay. The resume, pause and destroy callbacks
 * share currentShowAd, isAdClosed, isAdClicked and mListener: a pause of a tracked ad while it is
 * not marked closed counts as leaving the ad, and a later resume of an ad Activity reports the
 * return. setControl must run first, since context, aID and the add/remove callback methods read
 * the Application it stores. The tracked Activity's destroy clears all this state, including the
 * listener, so setAdClose and setInstAdListener apply to one ad at a time.
 */
package com.zenredex.apex.ok.google.adlibrary.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.provider.Settings

import com.adcolony.sdk.AdColonyInterstitialActivity
import com.applovin.adview.AppLovinFullscreenActivity
import com.facebook.ads.AudienceNetworkActivity
import com.google.android.gms.ads.AdActivity
import com.zenredex.apex.ok.google.adlibrary.async.Async
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.utils.log.LogUtil
import com.mbridge.msdk.reward.player.MBRewardVideoActivity
import com.unity3d.services.ads.adunit.AdUnitActivity
import com.vungle.ads.internal.ui.VungleActivity

class AdActivityManager {

    /**
     * Set by onActivityResumed for any recognised ad Activity. Cleared by doClose or by that
     * Activity's destroy.
     */
    var currentShowAd: Activity? = null
        private set

    /**
     * 延迟关闭广告
     */
    fun doDelayClose(delay: Long) {
        // Whatever ad Activity is current when the delay ends gets finished, which need not be the
        // one showing when this was scheduled.
        Async.scheduleTaskOnUiThread(delay) {
            doClose()
        }
    }

    /**
     * 关闭广告
     */
    fun doClose() {
        currentShowAd?.let {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log(
                    "LOLAds-inst", "AdActivityManager: doClose->" +
                            it.javaClass.canonicalName
                )
            }
            it.finish()
            // Clearing the reference here lets onActivityDestroyed take its null branch when the
            // finished Activity is destroyed, so the flags and listener still reset.
            currentShowAd = null
        }
    }

    private var mApplicationContext: Context? = null

    val context: Context?
        get() = mApplicationContext

    private var mAID: String? = null

    val aID: String?
        get() = mAID

    /**
     * The cast fails while mApplicationContext is still null, so setControl must have been called
     * first.
     */
    fun addActivityLifeCallbacks(lifeCycle: Application.ActivityLifecycleCallbacks?) {
        (mApplicationContext as Application).registerActivityLifecycleCallbacks(lifeCycle)
    }

    fun removeActivityLifeCallbacks(lifeCycle: Application.ActivityLifecycleCallbacks?) {
        (mApplicationContext as Application).unregisterActivityLifecycleCallbacks(lifeCycle)
    }


    interface InstAdLeaveAndReturnListener {
        fun onLeaveAdGoOutside()
        fun onReturnAdFromOutside()
    }

    /**
     * Set by callers through setAdClose so that the pause caused by closing the ad is not taken
     * for a click.
     */
    private var isAdClosed = false
    /**
     * Set on the first qualifying pause. It makes every later resume of an ad Activity report a
     * return until the destroy reset.
     */
    private var isAdClicked = false
    private var mListener: InstAdLeaveAndReturnListener? = null

    fun setControl(application: Application) {
        mApplicationContext = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                try {
                    if (isAdActivity(activity)) {
                        currentShowAd = activity
                        // A resume without an earlier qualifying pause, such as the ad's first
                        // display, does not notify the listener.
                        if (isAdClicked) {
                            mListener?.onReturnAdFromOutside()
                        }
                    }
                } catch (e: Exception) {
                    if (AdFlow.ENABLE_LOG) {
                        LogUtil.e("LOLAds-inst", e)
                        AdLogger.e("LOLAds-inst", e)
                    }
                }
            }

            /**
             * 广告 Activity 点击
             */
            override fun onActivityPaused(activity: Activity) {
                try {
                    // This fires on every qualifying pause, so repeated pauses call
                    // onLeaveAdGoOutside repeatedly. currentShowAd being set means an ad was
                    // resumed before.
                    if (currentShowAd != null &&
                        isAdActivity(activity) &&
                        !isAdClosed
                    ) {
                        mListener?.onLeaveAdGoOutside()
                        isAdClicked = true
                    }
                } catch (e: Exception) {
                }
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Identity check, so destroying an unrelated or older ad Activity keeps the
                // current state. After doClose has cleared the reference, the closed ad
                // Activity's destroy resets it.
                if (currentShowAd === activity || (currentShowAd == null && isAdActivity(activity))) {
                    currentShowAd = null
                    isAdClosed = false
                    isAdClicked = false
                    mListener = null
                }
            }
        })

        //获取 ANDROID_ID,可能存在异常，捕获之后可以用替代参数
        try {
            // The hashCode string is a fallback kept when the Secure lookup throws.
            // mApplicationContext was just assigned, so the lookup is always attempted.
            mAID = hashCode().toString()
            if (mApplicationContext != null) {
                mAID = (Settings.Secure.getString(
                    mApplicationContext!!.contentResolver,
                    Settings.Secure.ANDROID_ID
                ))
            }
        } catch (e: Exception) {
            if (AdFlow.ENABLE_LOG) {
                LogUtil.e("LOLAds-inst", e)
                AdLogger.e("LOLAds-inst", e)
            }
        }
    }

    fun setAdClose(isAdClosed: Boolean) {
        this.isAdClosed = isAdClosed
    }

    fun setInstAdListener(listener: InstAdLeaveAndReturnListener) {
        this.mListener = listener
    }

    companion object {

        val instance: AdActivityManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AdActivityManager()
        }

        /**
         * This is a plain class check for the listed networks. The two MBRewardVideoActivity
         * checks are different classes in separate packages.
         */
        fun isAdActivity(activity: Activity): Boolean {
            // Admob广告 / FB广告 / Max广告 /Adcolony/UnityAd/vungle/Mobvista广告
            return (activity is AdActivity
                    || activity is AudienceNetworkActivity
                    || activity is AppLovinFullscreenActivity
                    || activity is AdColonyInterstitialActivity
                    || activity is AdUnitActivity
                    || activity is VungleActivity
                    || activity is MBRewardVideoActivity
                    || activity is com.mbridge.msdk.newreward.player.MBRewardVideoActivity)
        }
    }
}
