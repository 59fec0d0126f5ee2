/*
 * Gives callers one entry point to the ad library. Initialization and config calls are passed to
 * the LoLAdsManager singleton. The switches write straight into shared global state in AdFlow,
 * FlowCfgKeys, AdPlace and AdLimitConfig, which the rest of the library reads. Stored times that
 * are null are returned as 0.
 */
package com.zenredex.apex.ok.google.adlibrary

import android.app.Application

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdPlace
import com.zenredex.apex.ok.google.adlibrary.bean.constants.TestMode
import com.zenredex.apex.ok.google.adlibrary.config.AdConfigLoader
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitConfig
import com.zenredex.apex.ok.google.adlibrary.config.FlowCfg
import com.zenredex.apex.ok.google.adlibrary.config.FlowCfgKeys
import com.zenredex.apex.ok.google.adlibrary.manager.LoLAdsManager
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

/**
 * @description: 广告初始化类（面向调用方）
 */
object LoLAds {
    fun initialize(ctx: Application) {
        // This is the only call here that passes the Application to getInstance; every other
        // method uses the no-argument form.
        LoLAdsManager.getInstance(ctx).initialize()
    }

    /**
     * 设置日志开关
     */
    fun setLogEnable(enable: Boolean) {
        AdFlow.ENABLE_LOG = enable
        // The flag is set before the check, so the debug line is logged only when logging is being
        // turned on.
        if (AdFlow.ENABLE_LOG) AdLogger.log("LOLAds-config", "is open debug")
    }

    /**
     * 设置测试开关
     */
    fun setTestEnable(enable: Boolean) {
        AdFlow.ENABLE_TEST = enable
    }

    /**
     * 显示max聚合调试页面
     */
    fun openMaxMediationDebugger() {
        LoLAdsManager.getInstance().showMediationDebugger()
    }

    /**
     * 模式对应测试广告id
     */
    fun setTestMode(mode: TestMode) {
        AdFlow.TEST_MODE = mode
    }

    /**
     * 刷新广告配置
     */
    fun setAdConfig(data: String) {
        LoLAdsManager.getInstance().setAdConfig(data)
    }

    /**
     * 设置配置广告key
     */
    fun setAdConfigKey(key: String) {
        // With key "app", AD_KEY becomes "app_" and AD_CFG becomes "app_%1$s", a format pattern
        // whose first argument fills the suffix; the backslash keeps the $ literal in Kotlin.
        FlowCfgKeys.AD_KEY = "${key}_"
        FlowCfgKeys.AD_CFG = "${FlowCfgKeys.AD_KEY}%1\$s"
    }

    /**
     * 检测是否有配置
     */
    fun hasValidConfig(): Boolean {
        return LoLAdsManager.getInstance().hasValidConfig()
    }

    /**
     * 设置插屏广告替换key
     */
    fun setSubstitutePlace(place: String) {
        AdPlace.PLACE_INST_SUBSTITUTE = place
    }

    /**
     * 最后播放插屏时间
     */
    fun getLastInstShowTimeMillis(): Long {
        // A null stored time is reported as 0.
        return AdLimitConfig.lastInstShowTimeMillis ?: 0L
    }

    /**
     * 获取插屏间隔
     */
    fun getInstShowInterval(): Long {
        return FlowCfg.instShowInterval ?: 0L
    }

    /**
     * 设置广告开关
     */
    fun setAdEnable(enable: Boolean) {
        AdLimitConfig.setAdEnable(enable)
    }

    /**
     * Returns true only when the config for the place has a non-empty priority list; the list is
     * logged only while ENABLE_LOG is on.
     */
    fun hasConfig(place: String): Boolean {
        val config = AdConfigLoader.getConfig(place)
        val priorList = config.priorList
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log("LOLAds-config", "hasConfig: ${priorList.isNotEmpty()}")
            AdLogger.log("LOLAds-config", "priorList: $priorList")
        }
        return priorList.isNotEmpty()
    }
}
