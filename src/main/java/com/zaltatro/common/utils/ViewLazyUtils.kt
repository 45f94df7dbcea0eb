package com.zaltatro.common.utils

import android.app.Activity
import android.view.View

/**
 * Each lookup runs on first access of the Lazy, not when the delegate is created.
 */
class ViewLazyUtils {
    companion object {
        fun View.findViewLazy(res: Int): Lazy<View> = lazy { findViewById<View>(res) }

        fun Activity.findViewLazy(res: Int): Lazy<View> = lazy { findViewById<View>(res) }

        /** The view with id res under parent, typed as the caller asks, looked up on first use. */
        fun <T : View> lazyView(parent: View, res: Int): Lazy<T> = lazy { parent.findViewById<T>(res) }
    }
}
