package com.zaltatro.allinone.watch.dynamic.helper

import android.app.Dialog
import java.lang.ref.WeakReference

/**
 * The one art-PK panel that may be showing over the feed. It is dismissed before a dynamic's
 * detail page opens, so the panel does not stay over the page.
 */
class ArtPkPanel private constructor() {

    private var panel: WeakReference<Dialog>? = null

    /** Keeps the panel now showing, replacing the one kept before. */
    fun attach(dialog: Dialog) {
        panel = WeakReference(dialog)
    }

    fun dismiss() {
        val dialog = panel?.get()
        panel = null
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    companion object {
        private val INSTANCE = ArtPkPanel()

        @JvmStatic
        fun getInstance(): ArtPkPanel = INSTANCE
    }
}
