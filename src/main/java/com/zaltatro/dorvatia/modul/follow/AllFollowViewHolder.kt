/*
 * Renders one row of a follow list for an AllFollowInfo item, switching between a tappable follow
 * label and a read-only followed label. bind runs the base bind first, then updateFollowState,
 * which relies on the base class's hasPending() to hide both labels. Taps on the action label are
 * throttled to one per 500 ms and forwarded to secondaryClickListener with the row position.
 */
package com.zaltatro.dorvatia.modul.follow

import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.core.modul.information.entity.AllFollowInfo
import com.zaltatro.dorvatia.resource.R

/**
 * 全部关注ViewHolder
 */
class AllFollowViewHolder(itemView: View) : FollowViewHolder<AllFollowInfo>(itemView, R.layout.follow_list_item) {

    private var actionText: TextView? = itemView.findViewById(R.id.follow_action_text)
    private var statusText: TextView? = itemView.findViewById(R.id.follow_status_text)

    init {
        // 初始化按钮点击监听
        actionText?.setOnClickListener { view ->
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            // adapterPosition is negative while the holder has no adapter position, so the click
            // falls back to itemPosition instead of passing a negative index on.
            val position = if (adapterPosition >= 0) adapterPosition else itemPosition
            secondaryClickListener?.invoke(view, position)
        }
    }

    override fun bind(position: Int, item: AllFollowInfo?) {
        super.bind(position, item)

        item?.let {
            updateFollowState(it)
        }
    }

    private fun updateFollowState(item: AllFollowInfo) {
        val isFollowed = item.isFollow

        // In pending mode neither label is shown, whatever isFollow says.
        if (hasPending()) {
            actionText?.visibility = View.GONE
            statusText?.visibility = View.GONE
        } else {
            if (isFollowed) {
                actionText?.visibility = View.GONE
                statusText?.text = "已关注"
                statusText?.visibility = View.VISIBLE
            } else {
                actionText?.text = "关注"
                actionText?.visibility = View.VISIBLE
                statusText?.visibility = View.GONE
            }
        }
    }
}
