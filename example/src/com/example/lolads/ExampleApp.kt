/*
 * Starts the library when the process starts and turns its logging off. It then installs one JSON
 * ad config with three place entries, example_inst, example_rewarded and example_native, each
 * listing one ad layer under config. Beside them sits the top-level inst_show_interval, which
 * FlowCfg reads as the minimum gap in ms between interstitial shows.
 */
package com.example.lolads

import android.app.Application
import com.zenredex.apex.ok.google.adlibrary.LoLAds

/**
 * The host app: starts LoLAds and hands it the app's remote config.
 */
class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        LoLAds.initialize(this)
        LoLAds.setLogEnable(false)
        LoLAds.setAdConfigKey("example")
        // Only the inst entry sets a timeout; the entries without one keep AdConfig's default
        // timeoutMillis.
        LoLAds.setAdConfig(
            """
            {
              "example_inst": {
                "config": [{"admob_inst": "ca-app-pub-3940256099942544/1033173712"}],
                "timeout": 5000
              },
              "example_rewarded": {
                "config": [{"admob_rewarded": "ca-app-pub-3940256099942544/5224354917"}]
              },
              "example_native": {
                "config": [{"admob_native": "ca-app-pub-3940256099942544/2247696110"}]
              },
              "inst_show_interval": 30000
            }
            """.trimIndent()
        )
    }
}
