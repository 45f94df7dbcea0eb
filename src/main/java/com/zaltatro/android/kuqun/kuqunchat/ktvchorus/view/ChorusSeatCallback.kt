package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view

import android.view.View

/**
 * Implemented by panels that can be shown, hidden and expose their root view.
 */
interface ChorusSeatCallback {

    fun show()

    fun hide()

    /** null while the panel's view is not made yet. */
    fun getContentView(): View?

}
