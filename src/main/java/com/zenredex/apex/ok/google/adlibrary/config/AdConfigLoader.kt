/*
 * Builds the AdConfig for a placement from FlowCfgParser and, when AdFlow.ENABLE_TEST is set,
 * rewrites it for testing before returning it. LOCAL_TEST throws the parsed config away and uses a
 * fixed four-layer one. REMOTE_TEST keeps the parsed layers and settings but swaps in fixed ad ids
 * for each AdMob type. Limits are read straight from FlowCfgParser.
 */
package com.zenredex.apex.ok.google.adlibrary.config

import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.bean.constants.TestMode
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger

object AdConfigLoader {
    fun getConfig(place: String): AdConfig {
        var config = FlowCfgParser.getAdConfig(place)

        if (AdFlow.ENABLE_LOG) {
            AdLogger.log(
                "LOLAds-config",
                "FLAG_TEST_ENABLE: " + AdFlow.ENABLE_TEST + ", FLAG_TEST_MODE: " + AdFlow.TEST_MODE
            )
        }
        if (AdFlow.ENABLE_TEST) {
            when (AdFlow.TEST_MODE) {
                TestMode.LOCAL_TEST -> {
                    // A fresh AdConfig drops everything parsed for this place, including place
                    // itself, the per-type maps and the interval settings; only the layers and
                    // showIntervalEnable are set below.
                    config = AdConfig()
                    val layerList = mutableListOf<AdConfig.AdLayer>()
                    // The order inst, open, reward, native becomes the priority order that
                    // priorList reports.
                    layerList.add(
                        AdConfig.AdLayer(
                            AdType.ADMOB_INST,
                            "ca-app-pub-3940256099942544/1033173712"
                        )
                    )
                    layerList.add(
                        AdConfig.AdLayer(
                            AdType.ADMOB_OPEN,
                            "ca-app-pub-3940256099942544/3419835294"
                        )
                    )
                    layerList.add(
                        AdConfig.AdLayer(
                            AdType.ADMOB_REWARD,
                            "ca-app-pub-3940256099942544/5224354917"
                        )
                    )
                    layerList.add(
                        AdConfig.AdLayer(
                            AdType.ADMOB_NATIVE,
                            "ca-app-pub-3940256099942544/2247696110"
                        )
                    )
                    config.layers = layerList
                    config.showIntervalEnable = false
                }

                // Only adId changes, so the layer order, the layer count and every other parsed
                // setting are kept; types outside the five AdMob cases keep their parsed ids.
                TestMode.REMOTE_TEST -> for (layer in config.layers) {
                    when (layer.adType) {
                        AdType.ADMOB_BANNER -> layer.adId =
                            "ca-app-pub-3940256099942544/6300978111"

                        AdType.ADMOB_NATIVE -> layer.adId =
                            "ca-app-pub-3940256099942544/2247696110"

                        AdType.ADMOB_INST -> layer.adId =
                            "ca-app-pub-3940256099942544/1033173712"

                        AdType.ADMOB_OPEN -> layer.adId =
                            "ca-app-pub-3940256099942544/3419835294"

                        AdType.ADMOB_REWARD -> layer.adId =
                            "ca-app-pub-3940256099942544/5224354917"

                        else -> {}
                    }
                }
            }
        }

        if (AdFlow.ENABLE_LOG) {
            AdLogger.log("LOLAds-config", "buildSuccessConfig: " + config.toString())
        }

        return config
    }

    fun getAdLimit(adType: AdType): Int {
        return FlowCfgParser.getAdLimit(adType)
    }
}
