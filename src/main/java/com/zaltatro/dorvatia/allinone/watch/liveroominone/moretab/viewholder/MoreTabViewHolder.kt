package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.SlideBarAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreSlideTabAdapter
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle

open class MoreTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: MoreSlideTabAdapter.ItemActionListener? = null
    private var slideBarAdapter: SlideBarAdapter? = null

    open fun setSlideBarAdapter(slideBarAdapter: SlideBarAdapter?) {
        this.slideBarAdapter = slideBarAdapter
    }

    open fun bind(slideBarAdapter: SlideBarAdapter) {
        setSlideBarAdapter(slideBarAdapter)
    }

    fun setListener(listener: MoreSlideTabAdapter.ItemActionListener?) {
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
        ClickThrottle.tryAcquire500ms() || return

        val position = itemView.getTag(AppResources.IdRes.more_tab_position_tag) as Int
        val action = itemView.getTag(AppResources.IdRes.more_tab_action_tag) as Int
        listener?.onItemAction(v, position, action)
    }
}
