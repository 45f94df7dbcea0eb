/*
 * Binds one status choice into a square cell and handles tapping it. bind loads the icon with a
 * default image, shows the content text, marks the selected state and sizes the cell to itemWidth.
 * A click first checks that the activity is alive. It then logs an event, merges the status into
 * LastStatusCache and posts it on EventBus2 wrapped in a UserStatusEntityHolder. Finally it either
 * finishes the activity or opens UserStatusEditFragment, depending on finishAfterSelect.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.adapter

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.b.LastStatusCache
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.b.UserStatusHelper
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntityHolder
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.ui.UserStatusEditFragment

class UserStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val iconView: ImageView? = itemView.findViewById(ResourceIds.IdRes.statusIcon)
    private val contentView: TextView? = itemView.findViewById(ResourceIds.IdRes.statusContent)

    fun bind(activity: Activity?, entity: UserStatusEntity?, itemWidth: Int, finishAfterSelect: Boolean) {
        entity?.let { data ->
            itemView.let {
                ImageLoader.with2(it.context)
                    .buildRequest(data.icon)
                    .setDefaultImage(ResourceIds.DrawableRes.defaultStatusIcon)
                    .loadRequest(iconView)
                // Empty or null content clears the text, so a recycled cell doesn't keep the
                // previous item's text.
                if (TextUtils.isEmpty(data.defaultContent)) {
                    contentView?.text = ""
                } else {
                    // Other text goes through StringUtils2.truncate with a limit of 10.
                    contentView?.text = StringUtils2.truncate(data.defaultContent, 10, true)
                }
            }
            itemView?.let {
                it.isSelected = data._isSelected
                // Width and height both take itemWidth, so the cell is square. This relies on
                // layoutParams being present, as it is for a view inflated against its parent.
                it.layoutParams.width = itemWidth
                it.layoutParams.height = itemWidth
                // A new listener is made on each bind, so it captures the item currently shown in
                // this recycled cell.
                it.setOnClickListener(StatusClickListener(data, this, itemWidth, activity, data, finishAfterSelect))
            }
        }
    }

    class StatusClickListener(
        private val entity: UserStatusEntity,
        private val holder: UserStatusViewHolder,
        private val itemWidth: Int,
        private val activity: Activity?,
        private val clickedEntity: UserStatusEntity,
        private val finishAfterSelect: Boolean
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Clicks are ignored when the activity is null, finishing or destroyed.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                StatisticsEvents.onEvent(activity, "fx_profile_state_choose_click", clickedEntity.stateId.toString(), UserStatusHelper.getPlatformCode())
                // The cache already holds the clicked status by the time the event is posted.
                LastStatusCache.mergeLastEdit(clickedEntity)
                EventBus2.getInstance().post(UserStatusEntityHolder().apply { status = clickedEntity })
                // true closes the picker. false opens the edit page on top, with the selection
                // already posted.
                if (finishAfterSelect) {
                    activity.finish()
                } else {
                    CoreProvider.getProvider().getLoginBridge().startPage(activity, UserStatusEditFragment::class.java, true, Bundle().apply {
                        // The swipe-back extra is set only in Dorvatia mode; otherwise the bundle
                        // stays empty.
                        if (CoreProvider.isDorvatiaMode()) {
                            putBoolean("EXTRA_CAN_SWIPE_BACK", true)
                        }
                    })
                }
            }
        }
    }
}
