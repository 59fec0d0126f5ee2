/*
 * Chains three ad placements so each one starts only when the previous one ends. A load listener's
 * onAdLoaded asks that placement's dispatcher for a shower and shows the ad. The show listener's
 * onAdClosed then starts the next placement's load. A failed load or a failed show only prints, so
 * the chain stops at that placement. The native placement hands a load adapter and a show adapter
 * to one dispatcher, and loadAd2Show loads the ad and then places it into the container.
 */
package com.example.lolads

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdLoadListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.AdShowListener
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.base.listener.LolShowError
import com.zenredex.apex.ok.google.adlibrary.inner.LOLAdsInnerDispatcher
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerLoadAdapter
import com.zenredex.apex.ok.google.adlibrary.inner.base.AdInnerShowAdapter
import com.zenredex.apex.ok.google.adlibrary.inst.LOLAdsInstDispatcher
import com.zenredex.apex.ok.google.adlibrary.rewarded.LOLAdsRewardedDispatcher

/**
 * Loads and shows an interstitial, then a rewarded ad, then a native ad into a FrameLayout,
 * printing every listener call.
 */
class ExampleActivity : Activity() {
    /**
     * Set in onCreate before the chain starts. The native show adapter reads it when loadNative
     * builds that adapter, so it must be initialized by then.
     */
    private lateinit var container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        setContentView(container)
        // Only the interstitial is started here; the rewarded and native placements are reached
        // only through close callbacks.
        loadInterstitial()
    }

    private fun loadInterstitial() {
        LOLAdsInstDispatcher.getLoader(this, "inst", loadListener("inst") {
            LOLAdsInstDispatcher.getShower(this, "inst", showListener("inst") { loadRewarded() }).showAd()
        }).loadAd()
    }

    private fun loadRewarded() {
        LOLAdsRewardedDispatcher.getLoader(this, "rewarded", loadListener("rewarded") {
            LOLAdsRewardedDispatcher.getShower(this, "rewarded", showListener("rewarded") { loadNative() }).showAd()
        }).loadAd()
    }

    private fun loadNative() {
        // Only place is overridden. The other members, such as the AdMob layout and its view ids,
        // stay as the base class defines them.
        val loadAdapter = object : AdInnerLoadAdapter() {
            override val place = "native"
        }
        val showAdapter = object : AdInnerShowAdapter() {
            // Read once, when the adapter object is created, so the adapter holds this activity's
            // FrameLayout.
            override val adContainer = container
        }
        LOLAdsInnerDispatcher(this, loadAdapter)
            .addAdLoadListener(loadListener("native") {})
            .addAdShowListener(showListener("native") {})
            .loadAd2Show(showAdapter)
    }

    /**
     * next runs only from onAdLoaded, so a failed load never reaches the show step. For example,
     * loadListener("inst") prints "[inst] onAdLoaded" and then shows the interstitial.
     */
    private fun loadListener(place: String, next: () -> Unit) = object : AdLoadListener {
        override fun onAdLoaded() {
            println("[$place] onAdLoaded")
            next()
        }

        override fun onAdLoadFailed(error: LolLoadError?) = println("[$place] onAdLoadFailed: ${error?.msg}")
    }

    /**
     * onClosed runs only from onAdClosed. The other callbacks, including onAdRewarded and
     * onDelayClosed, only print, so a failed show ends the chain.
     */
    private fun showListener(place: String, onClosed: () -> Unit) = object : AdShowListener {
        override fun onAdShown() = println("[$place] onAdShown")
        override fun onAdShowFailed(error: LolShowError?) = println("[$place] onAdShowFailed: ${error?.msg}")
        override fun onAdClicked() = println("[$place] onAdClicked")
        override fun onAdRewarded() = println("[$place] onAdRewarded")
        override fun onAfterClickClosed() = println("[$place] onAfterClickClosed")
        override fun onDelayClosed() = println("[$place] onDelayClosed")
        override fun onAdClosed() {
            println("[$place] onAdClosed")
            onClosed()
        }
    }
}
