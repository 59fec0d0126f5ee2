/*
 * Turns one place's entry in FlowCfg's config into an AdConfig. That AdConfig holds the ordered
 * layers, per-ad-type maps for cover, auto-close, click, after-click and show limits, and a few
 * scalar settings. Every read uses opt*, so a missing or mistyped key is skipped instead of thrown
 * on. Each call re-reads FlowCfg.current(), so a new setConfig is seen on the next call.
 * getAdLimit also rewrites the shared AdLimitConfig.adLimitMap every time it runs.
 */
package com.zenredex.apex.ok.google.adlibrary.config

import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import org.json.JSONObject

/**
 * Reads one place's AdConfig and the global show limits out of FlowCfg's config.
 */
object FlowCfgParser {

    /**
     * A place with no entry gets an empty AdConfig (no layers).
     */
    fun getAdConfig(place: String): AdConfig {
        val config = AdConfig()
        config.place = place
        // The place name is formatted into the AD_CFG key pattern; without a stored config the
        // whole lookup yields null.
        val json = FlowCfg.current()?.optJSONObject(String.format(FlowCfgKeys.AD_CFG, place))
        if (json == null) {
            if (AdFlow.ENABLE_LOG) {
                AdLogger.log("LOLAds-config", "no config for place: $place")
            }
            return config
        }
        // Layers keep array order, and each key inside one element becomes its own layer. For
        // example, [{"admob_banner": a}, {"max_banner": b}] gives admob_banner and then
        // max_banner. A non-object element is skipped.
        json.optJSONArray(FlowCfgKeys.KEY_FOR_PLACE_CONFIG)?.let { layers ->
            for (i in 0 until layers.length()) {
                val layer = layers.optJSONObject(i) ?: continue
                for (adType in layer.keys()) {
                    config.layers.add(AdConfig.AdLayer(adType, layer.getString(adType)))
                }
            }
        }
        // block and close share one shape, an ad type mapped to an object with delay and rate; a
        // missing field reads as 0.
        forEachObject(json, FlowCfgKeys.KEY_FOR_PLACE_BLOCK) { adType, value ->
            config.blockConfigs[adType] = AdConfig.BlockCover(
                value.optInt(FlowCfgKeys.KEY_FOR_PLACE_DELAY), value.optInt(FlowCfgKeys.KEY_FOR_PLACE_RATE)
            )
        }
        forEachObject(json, FlowCfgKeys.KEY_FOR_PLACE_CLOSE) { adType, value ->
            config.closeConfigs[adType] = AdConfig.AutoClose(
                value.optInt(FlowCfgKeys.KEY_FOR_PLACE_DELAY), value.optInt(FlowCfgKeys.KEY_FOR_PLACE_RATE)
            )
        }
        // Each rate is read by index, and a non-number reads as 0. InnerTest's [100, 0, 100, 0,
        // 100] leaves the icon, body and button clickable and the title and media not.
        json.optJSONObject(FlowCfgKeys.KEY_FOR_PLACE_CLICK)?.let { clicks ->
            for (adType in clicks.keys()) {
                val rates = clicks.optJSONArray(adType) ?: continue
                config.clickConfigs[adType] = MutableList(rates.length()) { rates.optInt(it) }
            }
        }
        json.optJSONObject(FlowCfgKeys.KEY_FOR_PLACE_AFTER_CLICK)?.let { afterClicks ->
            for (adType in afterClicks.keys()) {
                // Only values that AfterClick.get recognizes are stored; an unknown value leaves
                // that ad type with no after-click rule.
                AdConfig.AfterClick.get(afterClicks.optString(adType))?.let {
                    config.afterClickConfigs[adType] = it
                }
            }
        }
        json.optJSONObject(FlowCfgKeys.KEY_FOR_PLACE_LIMIT)?.let { limits ->
            for (adType in limits.keys()) {
                // Keys that AdType.get doesn't know are dropped.
                AdType.get(adType)?.let { config.showLimits[it] = limits.optInt(adType) }
            }
        }
        config.cycleInterval = json.optLong(FlowCfgKeys.KEY_FOR_PLACE_CYCLE, 0L)
        // A missing timeout keeps AdConfig's own default rather than 0, unlike cycle above.
        config.timeoutMillis = json.optLong(FlowCfgKeys.KEY_FOR_PLACE_TIMEOUT, config.timeoutMillis)
        config.showIntervalEnable = json.optBoolean(FlowCfgKeys.KEY_FOR_PLACE_SHOW_INTERVAL_ENABLE, false)
        return config
    }

    /**
     * Fills AdLimitConfig.adLimitMap from the global limits and answers with AdLimitConfig.getLimit.
     */
    fun getAdLimit(adType: AdType): Int {
        // Cleared first, so ad types removed from the config lose their limit; the map is rebuilt
        // from scratch on each call.
        AdLimitConfig.adLimitMap.clear()
        FlowCfg.current()?.optJSONObject(FlowCfgKeys.KEY_FOR_GLOBAL_SHOW_LIMIT)?.let { limits ->
            for (key in limits.keys()) {
                AdType.get(key)?.let { AdLimitConfig.adLimitMap[it] = limits.optInt(key) }
            }
        }
        return AdLimitConfig.getLimit(adType)
    }

    /**
     * action runs only for entries whose value is a JSON object. A missing key or a non-object
     * value is skipped silently.
     */
    private fun forEachObject(json: JSONObject, key: String, action: (String, JSONObject) -> Unit) {
        val map = json.optJSONObject(key) ?: return
        for (adType in map.keys()) {
            map.optJSONObject(adType)?.let { action(adType, it) }
        }
    }
}
