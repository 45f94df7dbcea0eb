/*
 * Abstract base for headline item holders that combines fold handling from FoldAwareHolder with
 * the FlagCallback and AttachAwareViewHolder contracts, and leaves bind to subclasses.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.holder

import android.view.MotionEvent
import android.view.View
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.AttachAwareViewHolder
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.FlagCallback
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity

abstract class HeadlineViewHolder(item: View) : FoldAwareHolder(item),
    FlagCallback, AttachAwareViewHolder {

    abstract fun bind(item: HeadlineEntity)

    open fun onVisibilityChanged(isVisible: Boolean) {

    }

    /**
     * By default touches are not consumed; subclasses receive the event with four bounds and
     * return true to claim it.
     */
    open fun onTouch(
        event: MotionEvent?,
        left: Int,
        right: Int,
        top: Int,
        bottom: Int
    ): Boolean {
        return false
    }
}
