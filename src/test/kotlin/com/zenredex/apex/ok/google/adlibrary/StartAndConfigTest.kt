/*
 * Checks start-up and configuration. initialize records the first start time only once across
 * restarts. Every key of a place's JSON and the global entries are parsed into AdConfig and
 * FlowCfg values. Malformed config text leaves the last good config in place, and that config is
 * found again after a restart. The test modes swap in AdMob test ids, the new-user window follows
 * the configured hours, and daily show counts per place and overall start over when their stored
 * time falls on another day.
 */
package com.zenredex.apex.ok.google.adlibrary

import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdTestId
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.TestMode
import com.zenredex.apex.ok.google.adlibrary.config.AdConfig
import com.zenredex.apex.ok.google.adlibrary.config.AdConfigLoader
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitConfig
import com.zenredex.apex.ok.google.adlibrary.config.AdLimitCounter
import com.zenredex.apex.ok.google.adlibrary.config.FlowCfg
import com.zenredex.apex.ok.google.adlibrary.utils.AdActivityManager
import com.zenredex.apex.ok.google.adlibrary.utils.LocalStorageUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartAndConfigTest : LoLAdsTestBase() {

    @Test
    fun initializeTracksAdActivitiesAndStoresFirstInitTimeOnce() {
        // initialize hands the application to AdActivityManager.
        assertEquals(app, AdActivityManager.instance.context)
        val first = LocalStorageUtil.getLong(app, "first_init_time", 0L)
        assertTrue(first > 0)
        // The stored time is moved back by 1000 ms so that a second write would show; after the
        // restart and a new initialize, the older value must still be there.
        LocalStorageUtil.setLong(app, "first_init_time", first - 1000)
        restartProcess()
        LoLAds.initialize(app)
        assertEquals(first - 1000, LocalStorageUtil.getLong(app, "first_init_time", 0L))
    }

    @Test
    fun everyKeyOfTheConfigTextIsRead() {
        config(
            "inst" to """{
              "config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}, {"max_inst": "$MAX_ID"}],
              "block": {"admob_inst": {"delay": 1500, "rate": 30}},
              "close": {"admob_inst": {"delay": 5000, "rate": 100}},
              "click": {"max_native": [100, 100, 0, 100, 100]},
              "after_click": {"admob_inst": "close", "max_inst": "unknown"},
              "limit": {"admob_inst": 3},
              "cycle": 2000, "timeout": 8000, "showIntervalEnable": true}""",
            "bare" to """{"config": [{"max_open": "$MAX_ID"}]}""",
            global = """"inst_show_interval": 30000, "AD_SHOW_LIMIT": {"admob_inst": 10},
              "LOLAds_EXPIRE_HOURS_NEW_USER": 24, "mx_nive_lout_pe": true"""
        )
        val inst = AdConfigLoader.getConfig("inst")
        assertEquals("inst", inst.place)
        // priorList keeps the order of the "config" array.
        assertEquals(listOf(AdType.ADMOB_INST, AdType.MAX_INST), inst.priorList)
        assertEquals(MAX_ID, inst.getLayer(1)!!.adId)
        assertEquals("BlockCover{delay=1500, rate=30}", inst.blockConfigs["admob_inst"].toString())
        assertEquals("AutoClose{delay=5000, rate=100}", inst.closeConfigs["admob_inst"].toString())
        assertEquals(listOf(100, 100, 0, 100, 100), inst.clickConfigs["max_native"])
        assertEquals(AdConfig.AfterClick.CLOSE, inst.getAfterClick(AdType.ADMOB_INST))
        // An after_click value that is not recognised reads as KEEP.
        assertEquals(AdConfig.AfterClick.KEEP, inst.getAfterClick(AdType.MAX_INST))
        assertEquals(3, inst.getShowLimit(AdType.ADMOB_INST))
        assertEquals(2000L, inst.cycleInterval)
        assertEquals(8000L, inst.timeoutMillis)
        assertTrue(inst.showIntervalEnable)

        val bare = AdConfigLoader.getConfig("bare")
        // Defaults apply when the keys are absent: a 15000 ms timeout, a cycle of 0 and the show
        // interval off.
        assertEquals(15000L, bare.timeoutMillis)
        assertEquals(0L, bare.cycleInterval)
        assertFalse(bare.showIntervalEnable)
        assertFalse(LoLAds.hasConfig("nowhere"))
        // A place that is not configured yields a config with no layers rather than null.
        assertTrue(AdConfigLoader.getConfig("nowhere").layers.isEmpty())

        assertEquals(30000L, LoLAds.getInstShowInterval())
        assertEquals(10, AdConfigLoader.getAdLimit(AdType.ADMOB_INST))
        // A type missing from AD_SHOW_LIMIT reads as NO_LIMIT.
        assertEquals(AdLimitConfig.NO_LIMIT, AdConfigLoader.getAdLimit(AdType.MAX_INST))
        // 24 hours gives 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24L * 60 * 60 * 1000, FlowCfg.expireTime4NewUser)
        assertTrue(FlowCfg.maxNativeType)
    }

    @Test
    fun configKeyTextErrorsAndRestart() {
        assertFalse(LoLAds.hasValidConfig())
        // With the key "app", the entry "app_inst" is read as place "inst".
        LoLAds.setAdConfigKey("app")
        LoLAds.setAdConfig("""{"app_inst": {"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}]}}""")
        assertTrue(LoLAds.hasValidConfig())
        assertTrue(LoLAds.hasConfig("inst"))

        // Neither invalid JSON nor a JSON array replaces the config already set.
        LoLAds.setAdConfig("not json")
        LoLAds.setAdConfig("[1, 2]")
        assertTrue(LoLAds.hasConfig("inst"))

        // restartProcess clears FlowCfg's config from memory, so finding "inst" again means it is
        // read back from storage.
        restartProcess()
        LoLAds.initialize(app)
        assertTrue(LoLAds.hasConfig("inst"))
    }

    @Test
    fun localTestModeGivesEveryPlaceTheFourAdmobTestLayers() {
        // Local test mode needs no config: any place gets four AdMob layers in the order inst,
        // open, reward, native, and index 3 holds the native test id.
        LoLAds.setTestEnable(true)
        LoLAds.setTestMode(TestMode.LOCAL_TEST)
        assertTrue(LoLAds.hasValidConfig())
        val config = AdConfigLoader.getConfig("anywhere")
        assertEquals(
            listOf(AdType.ADMOB_INST, AdType.ADMOB_OPEN, AdType.ADMOB_REWARD, AdType.ADMOB_NATIVE),
            config.priorList
        )
        assertEquals(AdTestId.ADMOB_NATIVE, config.getLayer(3)!!.adId)
    }

    @Test
    fun remoteTestModeSwapsOnlyAdmobIds() {
        config("inst" to """{"config": [{"admob_inst": "$BAD_ID"}, {"max_inst": "$MAX_ID"}]}""")
        LoLAds.setTestEnable(true)
        // In remote test mode only the AdMob layer's id is replaced by the test id, while the MAX
        // id stays.
        LoLAds.setTestMode(TestMode.REMOTE_TEST)
        val config = AdConfigLoader.getConfig("inst")
        assertEquals(AdTestId.ADMOB_INST, config.getLayer(0)!!.adId)
        assertEquals(MAX_ID, config.getLayer(1)!!.adId)
    }

    @Test
    fun newUserUntilTheExpireHoursPass() {
        config(global = """"LOLAds_EXPIRE_HOURS_NEW_USER": 24""")
        assertTrue(AdLimitConfig.isNewUser)
        // A first start 25 hours ago falls outside a 24-hour window, so the user is not new.
        // Raising the window to 48 hours makes the same user new again.
        LocalStorageUtil.setLong(app, "first_init_time", System.currentTimeMillis() - 25L * 3600 * 1000)
        assertFalse(AdLimitConfig.isNewUser)
        config(global = """"LOLAds_EXPIRE_HOURS_NEW_USER": 48""")
        assertTrue(AdLimitConfig.isNewUser)
    }

    @Test
    fun maxMediationDebuggerOpensItsScreen() {
        LoLAds.openMaxMediationDebugger()
        assertNotNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun dailyShowLimitsPerPlaceAndGlobalCountAgainOnANewDay() {
        // Place "a" has its own limit of 2, "b" has none, and the global limit is 3.
        config(
            "a" to """{"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}], "limit": {"admob_inst": 2}}""",
            "b" to """{"config": [{"admob_inst": "${AdTestId.ADMOB_INST}"}]}""",
            global = """"AD_SHOW_LIMIT": {"admob_inst": 3}"""
        )
        // Trace: after a's first show, 1 < 2, so it is not over. After the second, 2 reaches a's
        // limit. b has no own limit, but its show brings the total to 3, the global limit, so b is
        // over too.
        AdLimitCounter.onAdShow("a", AdType.ADMOB_INST)
        assertFalse(AdLimitCounter.overLimit("a", AdType.ADMOB_INST))
        AdLimitCounter.onAdShow("a", AdType.ADMOB_INST)
        assertTrue(AdLimitCounter.overLimit("a", AdType.ADMOB_INST))
        assertFalse(AdLimitCounter.overLimit("b", AdType.ADMOB_INST))
        AdLimitCounter.onAdShow("b", AdType.ADMOB_INST)
        assertEquals(3, AdLimitCounter.allShowCount(AdType.ADMOB_INST))
        assertTrue(AdLimitCounter.overLimit("b", AdType.ADMOB_INST))

        val yesterday = System.currentTimeMillis() - 24L * 3600 * 1000
        // Moving both stored times for the place and global counters back 24 hours makes the
        // counts read as a new day: the place reads 0, and the next show brings both counts to 1.
        LocalStorageUtil.setLong(app, "k_timeaadmob_inst", yesterday)
        LocalStorageUtil.setLong(app, "k_gl_timeadmob_inst", yesterday)
        assertEquals(0, AdLimitCounter.getShowCount("a", AdType.ADMOB_INST))
        AdLimitCounter.onAdShow("a", AdType.ADMOB_INST)
        assertEquals(1, AdLimitCounter.getShowCount("a", AdType.ADMOB_INST))
        assertEquals(1, AdLimitCounter.allShowCount(AdType.ADMOB_INST))
    }
}
