package com.zaltatro.dorvatia.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * Widens the touch area of [view] by [horizontal] px on the left and right and by [vertical] px
 * above and below, through a TouchDelegate on its parent, set once the parent has laid out.
 */
fun expandClick(view: View?, horizontal: Int, vertical: Int) {
    val parent = view?.parent as? View ?: return
    parent.post {
        val rect = Rect()
        view.getHitRect(rect)
        rect.left -= horizontal
        rect.right += horizontal
        rect.top -= vertical
        rect.bottom += vertical
        parent.touchDelegate = TouchDelegate(rect, view)
    }
}
