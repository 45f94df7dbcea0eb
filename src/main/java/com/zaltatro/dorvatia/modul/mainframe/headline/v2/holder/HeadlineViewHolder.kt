/*
 * Generic RecyclerView holder base. It keeps a click listener set through setItem, while bind,
 * reset and release are empty hooks that subclasses override.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.adapter.HeadlineAdapter

open class HeadlineViewHolder<T> constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private var item: HeadlineAdapter.OnItemClickListener? = null

    open fun setItem(item: HeadlineAdapter.OnItemClickListener?) {
        this.item = item
    }

    open fun bind(t: T?, position: Int, thundreStartPostion: Int) {
    }

    open fun reset() {
    }

    open fun release() {
    }

    /**
     * Returns DisplayUtils.dp2px for the DorvatiaRouter application. Subclasses may override it.
     */
    protected open fun dp2px(number: Float, isTab: Boolean = false): Int {
        return DisplayUtils.dp2px(DorvatiaRouter.getApplication(), number)
    }
}
