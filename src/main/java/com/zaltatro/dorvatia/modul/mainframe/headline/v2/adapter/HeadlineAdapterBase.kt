/*
 * Keeps the HolderItem list behind the headline RecyclerView and derives each view type from the
 * item's holder type, using -1 for positions outside the list. When a HeadlineViewHolder's view
 * attaches it is reset, and when the view detaches it is released. It also finds the first visible
 * row of a given type and runs a group lookup over the whole list.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HolderItem
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder.HeadlineViewHolder

abstract class HeadlineAdapterBase : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<HolderItem> = ArrayList()

    protected fun getItems(): MutableList<HolderItem> = items

    fun getItem(position: Int): HolderItem? {
        val count = itemCount
        // Out-of-range positions give null, which getItemViewType turns into type -1.
        return if (position in 0 until count) items[position] else null
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder !is HeadlineViewHolder<*>) return
        holder.reset()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder !is HeadlineViewHolder<*>) return
        holder.release()
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.getHolderType() ?: -1
    }

    fun findVisiblePositionByType(view: RecyclerView?, type: Int): Int {
        val parent = view ?: return -1
        val lm = parent.layoutManager as? LinearLayoutManager ?: return -1
        // With nothing visible the manager reports -1, which is clamped to 0, so only position 0
        // is checked.
        val first = lm.findFirstVisibleItemPosition().let { if (it < 0) 0 else it }
        val end = lm.findLastVisibleItemPosition().let { if (it < 0) 0 else it }
        // Returns the first match: if rows 2 to 5 are visible and rows 4 and 5 have the requested
        // type, the result is 4; rows whose holder is not laid out are skipped.
        for (i in first..end) {
            val holder = parent.findViewHolderForAdapterPosition(i)
            if (holder != null && holder.itemViewType == type) {
                return i
            }
        }
        return -1
    }

    fun findGroupStart(type: Int): Int {
        // An empty list gives -1 without calling indexOfHolderType.
        return if (items.size > 0) HolderItem.indexOfHolderType(items, type, items.size) else -1
    }
}
