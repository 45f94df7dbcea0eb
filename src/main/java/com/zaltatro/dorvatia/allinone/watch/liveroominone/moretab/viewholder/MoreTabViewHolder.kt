/*
 * Base holder for the more tab. It keeps an item action listener and a SlideBarAdapter, registers
 * itself as click listener on the views from getClickableViews, and forwards each click with the
 * row's position and view-type tags.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.SlideBarAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreSlideTabAdapterV2
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle

open class MoreTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: MoreSlideTabAdapterV2.ItemActionListener? = null
    private var slideBarAdapter: SlideBarAdapter? = null

    open fun setSlideBarAdapter(slideBarAdapter: SlideBarAdapter?) {
        this.slideBarAdapter = slideBarAdapter
    }

    open fun bind(slideBarAdapter: SlideBarAdapter) {
        setSlideBarAdapter(slideBarAdapter)
    }

    /**
     * Clicks are wired only here, so this must run after the views behind getClickableViews are
     * initialised. Null entries in the array are skipped.
     */
    fun setListener(listener: MoreSlideTabAdapterV2.ItemActionListener?) {
        this.listener = listener
        getClickableViews()?.forEach {
            it?.setOnClickListener(this)
        }
    }

    open fun getClickableViews(): Array<View?>? {
        return arrayOf(itemView)
    }

    override fun onClick(v: View?) {
        v ?: return
        // Returns early unless ClickThrottle.tryAcquire500ms() returns true.
        ClickThrottle.tryAcquire500ms() || return

        // Both tags must already be stored on itemView as Int before a click. The same position
        // and action go out whichever clickable view was tapped, and v tells them apart.
        val position = itemView.getTag(R.id.more_tab_item_position_tag) as Int
        val action = itemView.getTag(R.id.more_tab_item_view_type_tag) as Int
        listener?.onItemClick(v, position, action)
    }
}
