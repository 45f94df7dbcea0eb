/*
 * Dialog subclass whose helper sets a given view's scale on both axes and its alpha to 0.1,
 * skipping null views.
 */
package com.zaltatro.dorvatia.allinone.watch.nft.view

import android.app.Dialog
import android.content.Context
import android.view.View

 class ScaleDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    fun shrinkView(view : View?, startDelay: Int, duration: Int) {
        view?.apply {
            scaleX = 0.1f
            scaleY = 0.1f
            alpha = 0.1f
        }
    }

}
