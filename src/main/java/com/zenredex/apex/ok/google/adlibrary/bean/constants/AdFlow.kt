/*
 * Global mutable switches for test ads, logging and the active test mode.
 */
package com.zenredex.apex.ok.google.adlibrary.bean.constants

object AdFlow {
    var ENABLE_TEST = false
    var ENABLE_LOG = false
    var TEST_MODE = TestMode.LOCAL_TEST
}
