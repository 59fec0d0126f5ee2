/*
 * Names the two test modes; AdFlow defaults to LOCAL_TEST.
 */
package com.zenredex.apex.ok.google.adlibrary.bean.constants

enum class TestMode(mode: String) {
    LOCAL_TEST("local_test"),
    REMOTE_TEST("remote_test")
}
