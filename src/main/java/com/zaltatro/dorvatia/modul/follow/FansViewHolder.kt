/*
 * Renders one row of a fans list for a FansInfo item, choosing labels, a trailing mutual icon and
 * a more icon from the follow state and two modes of the base class. Outside pending mode the row
 * shows a tappable follow label or a followed label. In pending mode, isExpanded() picks either
 * the more icon alone or a follow-back label or mutual label. In that mode, bind also attaches
 * throttled listeners that send status-text taps to rightClickListener and icon taps to
 * moreClickListener. Action-label taps always go to secondaryClickListener from init.
 */
package com.zaltatro.dorvatia.modul.follow

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.watch.information.entity.FansInfo
import com.zaltatro.dorvatia.resource.R

/**
 * 粉丝列表ViewHolder
 */
class FansViewHolder(itemView: View) : FollowViewHolder<FansInfo>(itemView, R.layout.follow_list_item) {

    private var actionText: TextView? = itemView.findViewById(R.id.follow_action_text)
    private var statusText: TextView? = itemView.findViewById(R.id.follow_status_text)
    private var actionIcon: ImageView? = itemView.findViewById(R.id.follow_more_icon)

    init {
        // 初始化按钮点击监听
        actionText?.setOnClickListener { view ->
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            // A negative adapterPosition means the holder currently has no adapter position, so
            // itemPosition is used instead.
            val position = if (adapterPosition >= 0) adapterPosition else itemPosition
            secondaryClickListener?.invoke(view, position)
        }
    }

    override fun bind(position: Int, item: FansInfo?) {
        super.bind(position, item)

        item?.let {
            updateFollowState(it)
        }
    }

    private fun updateFollowState(item: FansInfo) {
        val isFollowed = item.isFollow()

        if (hasPending()) {
            // Expanded rows collapse both labels and leave only the more icon to tap.
            if (isExpanded()) {
                // 显示图标，隐藏文字
                actionText?.visibility = View.GONE
                statusText?.visibility = View.GONE
                actionIcon?.visibility = View.VISIBLE
            } else {
                if (isFollowed) {
                    actionText?.visibility = View.GONE
                    statusText?.run {
                        text = "相互关注"
                        // The mutual icon is drawn after the text. Because holders are recycled,
                        // the non-pending branch must clear it again.
                        setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.follow_mutual_icon), null)
                        visibility = View.VISIBLE
                    }
                } else {
                    actionText?.text = "回关"
                    actionText?.visibility = View.VISIBLE
                    statusText?.visibility = View.GONE
                }
                // The more icon appears only in expanded pending mode.
                actionIcon?.visibility = View.GONE
            }

            // statusText 的点击监听需要根据模式动态设置
            statusText?.setOnClickListener { view ->
                if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
                val position = if (adapterPosition >= 0) adapterPosition else itemPosition
                rightClickListener?.invoke(view, position)
            }
            actionIcon?.setOnClickListener { view ->
                if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
                val position = if (adapterPosition >= 0) adapterPosition else itemPosition
                moreClickListener?.invoke(view, position)
            }
        } else {
            // Outside pending mode the more icon is hidden and the text and status views are set
            // here.
            actionIcon?.visibility = View.GONE
            if (isFollowed) {
                actionText?.visibility = View.GONE
                statusText?.text = "已关注"
                // This removes any mutual icon left from an earlier pending-mode bind of this
                // recycled view, so 已关注 is shown without it.
                statusText?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                statusText?.visibility = View.VISIBLE
            } else {
                actionText?.text = "关注"
                actionText?.visibility = View.VISIBLE
                statusText?.visibility = View.GONE
            }
        }
    }
}
