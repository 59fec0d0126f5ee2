/*
 * Holds the ad setup for one placement: an ordered list of layers, each pairing an ad type with an
 * ad id, plus per-type settings for random blocking, auto-closing, clickable zones, what to do
 * after a click, and show limits. afterClickConfigs is read with the ad type's string form, while
 * showLimits is keyed by AdType itself. BlockCover, AutoClose and getClickableZone each roll
 * Random().nextInt(100) against a percentage, so every call gives a fresh, independent result.
 * Lookups for absent keys fall back to defaults: KEEP after a click, NO_LIMIT for shows, and fully
 * clickable zones.
 */
package com.zenredex.apex.ok.google.adlibrary.config

import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow
import com.zenredex.apex.ok.google.adlibrary.utils.AdLogger
import java.util.Locale
import java.util.Random

class AdConfig {
    var place: String? = null
    var layers: MutableList<AdLayer> = ArrayList()
    var blockConfigs: MutableMap<String, BlockCover> = LinkedHashMap()
    var clickConfigs: MutableMap<String, MutableList<Int>> = LinkedHashMap()
    var closeConfigs: MutableMap<String, AutoClose> = LinkedHashMap()
    var afterClickConfigs: MutableMap<String, AfterClick> = LinkedHashMap()
    var showLimits: MutableMap<AdType, Int> = LinkedHashMap()
    var cycleInterval: Long = 0
    var timeoutMillis: Long = 15000
    var showIntervalEnable: Boolean = false

    /**
     * Rebuilt from layers on every read, giving the ad types in layer order with duplicates kept;
     * for example, layers [INST, NATIVE, INST] give those same three entries.
     */
    val priorList: List<AdType>
        get() {
            val priorList = mutableListOf<AdType>()
            for (layer in layers) {
                priorList.add(layer.adType)
            }
            return priorList
        }

    class AdLayer {
        var adType: AdType
        var adId: String

        constructor(adType: AdType, adId: String) {
            this.adType = adType
            this.adId = adId
        }

        /**
         * Throws a NullPointerException when AdType.get finds no type for the string, so callers
         * must pass a known type name.
         */
        constructor(adTypeStr: String, adId: String) {
            this.adType = AdType.get(adTypeStr)!!
            this.adId = adId
        }

        override fun toString(): String {
            return "AdLayer{" +
                    "adType=" + adType +
                    ", adId='" + adId + '\'' +
                    '}'
        }
    }

    /**
     * Returns null once index reaches the layer count, so callers can step through the layers
     * until they run out.
     */
    fun getLayer(index: Int): AdLayer? {
        if (index < layers.size) {
            return layers[index]
        } else {
            return null
        }
    }

    /**
     * rate is a percentage: nextInt(100) yields 0 to 99, so rate 30 blocks on about 30 of every
     * 100 calls, a rate of 0 or less never blocks, and a rate of 100 or more always does. delay is
     * only stored here.
     */
    class BlockCover(var delay: Int, var rate: Int) {
        fun needBlock(): Boolean {
            val currRate = Random().nextInt(100)
            return currRate < rate
        }

        override fun toString(): String {
            return "BlockCover{" +
                    "delay=" + delay +
                    ", rate=" + rate +
                    '}'
        }
    }

    /**
     * Uses the same percentage roll as BlockCover, made afresh on each needClose call.
     */
    class AutoClose(var delay: Int, var rate: Int) {
        fun needClose(): Boolean {
            val currRate = Random().nextInt(100)
            return currRate < rate
        }

        override fun toString(): String {
            return "AutoClose{" +
                    "delay=" + delay +
                    ", rate=" + rate +
                    '}'
        }
    }

    /**
     * Every zone starts clickable, so a zone built without rates lets clicks through everywhere.
     */
    class ClickableZone {
        var iconClickable: Boolean = true
        var titleClickable: Boolean = true
        var contentClickable: Boolean = true
        var mediaClickable: Boolean = true
        var buttonClickable: Boolean = true

        override fun toString(): String {
            return "ClickableZone{" +
                    "icon=" + iconClickable +
                    ", title=" + titleClickable +
                    ", content=" + contentClickable +
                    ", media=" + mediaClickable +
                    ", button=" + buttonClickable +
                    '}'
        }
    }

    fun getClickableZone(adType: String?): ClickableZone {
        val zone = ClickableZone()
        // Collects each roll only for the log line below.
        val randomRate: MutableList<Int> = ArrayList()
        // With no entry for adType, or fewer than five rates, the zone stays fully clickable; any
        // rates after the fifth are ignored.
        val rateConfigList = clickConfigs[adType]
        // The first five rates gate icon, title, content, media and button in that order
        if (rateConfigList != null && rateConfigList.size >= 5) {
            for (id in 0..<(5)) {
                val currRate = Random().nextInt(100)
                val rate = rateConfigList[id]
                // For example, a rate of 100 is always clickable, a rate of 0 never is, and a rate
                // of 40 is clickable when the roll is 0 to 39.
                val clickable = currRate < rate
                randomRate.add(currRate)
                when (id) {
                    0 -> zone.iconClickable = clickable

                    1 -> zone.titleClickable = clickable

                    2 -> zone.contentClickable = clickable

                    3 -> zone.mediaClickable = clickable

                    4 -> zone.buttonClickable = clickable
                }
            }

        }
        if (AdFlow.ENABLE_LOG) {
            AdLogger.log(
                "LOLAds-inner",
                "config: rateConfigList:" + ((rateConfigList?.toString()) ?: "is null") + ", randowm: " + randomRate + ", cick: " + zone.toString() + ""
            )
        }
        return zone
    }

    enum class AfterClick(var rawValue: String) {
        KEEP("keep"),
        NEXT("next"),
        COVER("cover"),
        CLOSE("close"),
        BACK_CLOSE("back_close");

        override fun toString(): String {
            return rawValue
        }

        companion object {
            /**
             * Keyed by the lowercased rawValue, so get is case-insensitive: "Back_Close" finds
             * BACK_CLOSE, and an unknown string yields null.
             */
            var ENUM_MAP: MutableMap<String, AfterClick> = LinkedHashMap()

            init {
                for (type in AfterClick.entries) {
                    ENUM_MAP[type.toString().lowercase(Locale.ROOT)] = type
                }
            }

            operator fun get(rawValue: String): AfterClick? {
                return ENUM_MAP[rawValue.lowercase(Locale.ROOT)]
            }
        }
    }

    /**
     * Looks up by adType.toString(), so config keys must match that form; an absent or null entry
     * gives KEEP.
     */
    fun getAfterClick(adType: AdType): AfterClick {
        if (afterClickConfigs.containsKey(adType.toString())) {
            var click = afterClickConfigs[adType.toString()]
            if (click == null) {
                click = AfterClick.KEEP
            }
            return click
        } else {
            return AfterClick.KEEP
        }
    }

    /**
     * A type missing from showLimits gets AdLimitConfig.NO_LIMIT, the 10000 sentinel, rather than
     * zero.
     */
    fun getShowLimit(adType: AdType?): Int {
        if (showLimits.containsKey(adType)) {
            return showLimits[adType]!!
        } else {
            return AdLimitConfig.NO_LIMIT
        }
    }

    /**
     * A config counts as present only if it has at least one layer; the other maps may be empty.
     */
    fun hasConfig(): Boolean {
        return !layers.isEmpty()
    }

    override fun toString(): String {
        return "AdConfig{" +
                "place='" + place + '\'' +
                ", layers=" + layers +
                ", blockConfigs=" + blockConfigs +
                ", clickConfigs=" + clickConfigs +
                ", closeConfigs=" + closeConfigs +
                ", afterClickConfigs=" + afterClickConfigs +
                ", showLimits=" + showLimits +
                '}' +
                ", cycleInterval=" + cycleInterval +
                ", timeoutMillis=" + timeoutMillis +
                ", showIntervalEnable=" + showIntervalEnable
    }
}
