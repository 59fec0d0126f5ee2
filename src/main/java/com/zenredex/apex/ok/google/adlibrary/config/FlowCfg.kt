package com.zenredex.apex.ok.google.adlibrary.config

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.manager.LoLAdsManager
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import com.zenredex.apex.ok.google.adlibrary.utils.LocalStorageKeys
import com.zenredex.apex.ok.google.adlibrary.utils.LocalStorageUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the app's remote ad config (one JSON object). The text is stored under
 * LocalStorageKeys.AD_CONFIG_DATA, so the last config is read back after a restart.
 */
object FlowCfg {
    private var config: JSONObject? = null

    /**
     * The config in memory, else the stored one, else null.
     */
    internal fun current(): JSONObject? {
        if (config == null) {
            val stored = LocalStorageUtil.getString(
                LoLAdsManager.getInstance().context, LocalStorageKeys.AD_CONFIG_DATA, null
            )
            if (stored != null) config = parse(stored)
        }
        return config
    }

    private fun parse(data: String): JSONObject? {
        return try {
            JSONObject(data)
        } catch (e: JSONException) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.e("LOLAds-config", "config is not a json object: ${e.message}")
            }
            null
        }
    }

    /**
     * Text that is not a JSON object is logged and changes nothing.
     */
    fun setConfig(data: String) {
        val json = parse(data) ?: return
        config = json
        LocalStorageUtil.setString(
            LoLAdsManager.getInstance().context, LocalStorageKeys.AD_CONFIG_DATA, data
        )
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log("LOLAds-config", "setConfig: $data")
        }
    }

    fun hasConfig(): Boolean {
        return current() != null
    }

    /**
     * Minimum time between interstitial shows in ms; null when not configured.
     */
    val instShowInterval: Long?
        get() {
            val json = current() ?: return null
            return if (json.has(FlowCfgKeys.KEY_FOR_INST_SHOW_INTERVAL)) {
                json.optLong(FlowCfgKeys.KEY_FOR_INST_SHOW_INTERVAL)
            } else {
                null
            }
        }

    /**
     * Configured in hours, returned in ms; 0 when not configured.
     */
    val expireTime4NewUser: Long
        get() = (current()?.optLong(FlowCfgKeys.KEY_FOR_GLOBAL_EXPIRE_HOURS_NEW_USER, 0L) ?: 0L) *
                60 * 60 * 1000

    /**
     * True when MAX native ads use the adapter's own layout.
     */
    val maxNativeType: Boolean
        get() = current()?.optBoolean(FlowCfgKeys.MAX_NATIVE_LAYOUT_TYPE, false) ?: false
}
