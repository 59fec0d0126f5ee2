/*
 * Declares only the FrameLayout that a subclass supplies to hold a shown ad.
 */
package com.zenredex.apex.ok.google.adlibrary.inner.base

import android.widget.FrameLayout

abstract class AdInnerShowAdapter {
    abstract val adContainer: FrameLayout
}
