package com.zenredex.apex.ok.google.adlibrary.bean.constants

object AdPlace {
    // Ad Place: substitute ad
    var PLACE_INST_SUBSTITUTE = "substitute"

    // test place
    var PLACE_INST_TEST = "inter_backup"
}
