/*
 * Binds one followed entry and wires three click targets: the status icon (dorvatia mode only),
 * the action layout and the follow button. Every handler is throttled and resolves the row
 * position the same way. Which views exist and how the icon looks is fixed at construction from
 * the mode, while bind only toggles icon visibility and hands the views to updateFollowState.
 */
package com.zaltatro.dorvatia.follow.inone.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.skinpro.color.SkinColorManager
import com.zaltatro.common.skinpro.entity.SkinColorType
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.follow.inone.entity.FollowInfo
import com.zaltatro.dorvatia.follow.inone.skin.SkinColorHelper

/**
 * Binds one followed entry, with click handling that differs between dorvatia mode and the other
 * mode.
 */
class FollowInfoViewHolder(itemView: View) : FollowHostViewHolder<FollowInfo>(itemView, ResourceIds.LayoutRes.follow_info_item) {

    private var statusIcon: ImageView? = null
    private var actionView: View? = null
    private var titleView: TextView? = null
    private var followButton3: TextView? = null

    init {
        // In dorvatia mode the right status layout is hidden and the status icon stands in for it.
        if (CoreProvider.isDorvatiaMode()) {
            itemView.findViewById<View>(ResourceIds.IdRes.item_right_status_layout).visibility = View.GONE
        }
        statusIcon = itemView.findViewById(ResourceIds.IdRes.item_status_icon)
        // The icon is tinted from the skin palette and opens the item, while in the other mode it
        // stays GONE and is never rebound.
        if (CoreProvider.isDorvatiaMode()) {
            statusIcon?.setColorFilter(SkinColorManager.getInstance().getColor4(SkinColorType.BASIC_ALPHA_WIDGET))
            statusIcon?.visibility = android.view.View.VISIBLE
            statusIcon?.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(view: android.view.View?) {
                    // When the throttle refuses, the tap is dropped entirely rather than queued.
                    if (!ClickThrottle.tryAcquire500ms()) return
                    var pos = adapterPosition
                    // adapterPosition is negative while the holder has no current adapter
                    // position, so the position saved at bind time is used instead.
                    if (pos < 0) pos = getBindPosition()
                    getListener()?.onItemClick(view, pos)
                }
            })
        } else {
            statusIcon?.visibility = android.view.View.GONE
        }
        actionView = itemView.findViewById(ResourceIds.IdRes.item_action_layout)
        titleView = itemView.findViewById(ResourceIds.IdRes.item_title)
        followButton3 = itemView.findViewById(ResourceIds.IdRes.item_follow_button)
        followButton3?.setTextColor(SkinColorHelper.getTertiaryTextColor(itemView.context))
        followButton3?.background = SkinColorHelper.getDisabledRoundedBackground(itemView.context)
        // Both the action layout and the follow button report onUnfollowClick with the same
        // resolved position.
        actionView?.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                if (!ClickThrottle.tryAcquire500ms()) return
                var pos = adapterPosition
                if (pos < 0) pos = getBindPosition()
                getListener()?.onUnfollowClick(view, pos)
            }
        })
        followButton3?.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View?) {
                if (!ClickThrottle.tryAcquire500ms()) return
                var pos = adapterPosition
                if (pos < 0) pos = getBindPosition()
                getListener()?.onUnfollowClick(view, pos)
            }
        })
    }

    override fun bind(position: Int, t: FollowInfo?) {
        // A null entry returns before the base bind, so the views keep whatever the previous entry
        // left in them.
        t ?: return
        super.bind(position, t)
        if (CoreProvider.isDorvatiaMode()) {
            // For example, with the follow status hidden and isFollowV2 true the icon shows. In
            // any other case it becomes INVISIBLE, which keeps its layout space, unlike the GONE
            // used outside dorvatia mode.
            if (!isShowFollowStatus() && t.isFollowV2()) {
                statusIcon?.visibility = android.view.View.VISIBLE
            } else {
                statusIcon?.visibility = android.view.View.INVISIBLE
            }
        }
        // The null argument fills the first view slot, so no view is passed for it.
        updateFollowState(t, null, actionView, titleView, followButton3)
    }
}
