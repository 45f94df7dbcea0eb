/*
 * Gives list item holders a way to react when a compact foldable screen folds. The constructor
 * registers a fold listener on the hosting Activity, but only on compact fold devices. Each fold
 * change then calls onScreenFolded, which by default resets the stored offset. Subclasses read
 * context lazily from the item view.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.holder

import android.app.Activity
import android.content.Context
import android.view.View
import com.zaltatro.dorvatia.allinone.common.foldable.Config
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper

open class FoldAwareHolder(private val itemView: View) {

    protected val context: Context by lazy { itemView.context }

    private var enabled: Boolean = true

    private var offset: Float = 0f

    init {
        // No listener is added unless the device is a compact fold and the view's context is
        // itself an Activity, so a view built with a wrapped context never gets fold callbacks.
        if (FoldScaleHelper.isCompactFold()) {
            itemView.context.let { c ->
                if (c is Activity) {
                    FoldableListenerHelper.registerScreenFoldListener(c, object :
                        FoldableHost.ScreenFoldListener {
                        override fun onScreenFoldChanged(newConfig: Config?) {
                            onScreenFolded()
                        }
                    })
                }
            }
        }
    }

    protected fun getItemView(): View = this.itemView

    /**
     * An override that skips super keeps the old offset.
     */
    protected open fun onScreenFolded() {
        offset = 0f
    }
}
