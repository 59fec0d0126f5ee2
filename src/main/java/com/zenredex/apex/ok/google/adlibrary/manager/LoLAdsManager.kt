/*
 * Keeps one shared manager that starts the Google Mobile Ads and AppLovin SDKs for an Application,
 * records when initialization first happened, and passes ad config strings to FlowCfg.
 * getInstance(context) must run before the no-argument getInstance. initialize() then calls
 * setControl on AdActivityManager and starts both SDKs, whose completion callbacks only log.
 */
package com.zenredex.apex.ok.google.adlibrary.manager

import android.app.Application
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.config.FlowCfg
import com.zenredex.apex.ok.google.adlibrary.utils.AdActivityManager
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import com.zenredex.apex.ok.google.adlibrary.utils.LocalStorageKeys
import com.zenredex.apex.ok.google.adlibrary.utils.LocalStorageUtil

class LoLAdsManager {

    companion object {
        private var instance: LoLAdsManager? = null

        fun getInstance(context: Application): LoLAdsManager {
            // Once an instance exists, later calls return it and ignore the passed context.
            return instance ?: synchronized(LoLAdsManager::class) {
                instance ?: LoLAdsManager(context).also { instance = it }
            }
        }

        fun getInstance(): LoLAdsManager {
            // Throws NullPointerException if no instance has been created yet by
            // getInstance(context).
            return instance!!
        }
    }

    private var mContext: Application

    private constructor(context: Application) {
        mContext = context
    }

    val context: Application get() {
        return mContext
    }

    fun initialize() {
        AdActivityManager.instance.setControl(mContext)
        initAds()
        // Record the time of the very first initialization
        val initTime = LocalStorageUtil.getLong(context, LocalStorageKeys.FIRST_INIT_TIME, 0L)
        // A missing key reads as 0L, so only the first run stores the current time. Later runs
        // keep that first value.
        if (initTime == 0L) {
            LocalStorageUtil.setLong(
                context,
                LocalStorageKeys.FIRST_INIT_TIME,
                System.currentTimeMillis()
            )

            AdLogger.log("LOLAds-config", "LolAds first init")
        }
    }

    private fun initAds() {
        // This callback runs after AdMob finishes starting. With ENABLE_LOG on, it logs each
        // adapter's description and latency and skips any null status.
        MobileAds.initialize(mContext) { initializationStatus ->
            val statusMap: Map<String, AdapterStatus> = initializationStatus.adapterStatusMap
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log("LOLAds-config", "admob is init")
            }
            for (adapterClass in statusMap.keys) {
                val status: AdapterStatus? = statusMap[adapterClass]
                if (AdFlow.ENABLE_LOG && status != null) {
                    AdLogger.log(
                        "LOLAds-config",
                        "Adapter name: " + adapterClass + ", Description: " + status.description
                            .toString() + ", Latency: " + status.latency
                    )
                }
            }
        }
        val settings: AppLovinSdkSettings = AppLovinSdkSettings(mContext)
        // The settings are passed into AppLovinSdk.getInstance on the next line, so this extra
        // parameter has to be set before that call.
        settings.setExtraParameter("initialization_delay_ms", "0")
        val sdk = AppLovinSdk.getInstance(settings, mContext)
        sdk.setMediationProvider("max")
        sdk.initializeSdk {

            if (AdFlow.ENABLE_LOG) {
                AdLogger.log("LOLAds-config", "max is init")
            }
        }
    }

    fun setAdConfig(data: String) {
        FlowCfg.setConfig(data)
    }

    fun hasValidConfig() : Boolean{
        // In test mode the config always counts as valid, whether or not FlowCfg holds one.
        if (AdFlow.ENABLE_TEST) {
            return true
        }
        return FlowCfg.hasConfig()
    }

    fun showMediationDebugger() {
        val appLovinSdk = AppLovinSdk.getInstance(mContext)
        appLovinSdk.showMediationDebugger()
    }
}
