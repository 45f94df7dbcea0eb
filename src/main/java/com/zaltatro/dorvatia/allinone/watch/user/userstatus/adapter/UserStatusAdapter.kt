/*
 * Lists user status choices in a RecyclerView. Items that are UserStatusEntity get the status item
 * layout and a UserStatusViewHolder. Any other item falls back to the base view type and gets an
 * empty placeholder View.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.b.UserStatusHelper
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity

class UserStatusAdapter(private val activity: Activity?) : AdapterListeners<Any?>() {
    var itemWidth: Int = 0
    private val entityViewType = 1
    /**
     * Passed to each bind as finishAfterSelect: true closes the activity after a pick, false opens
     * the edit page instead.
     */
    var selectable: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == entityViewType) {
            val v = LayoutInflater.from(parent.context).inflate(ResourceIds.LayoutRes.userStatusItem, parent, false)
            return UserStatusViewHolder(v)
        }
        // Any view type other than entityViewType gets a bare View, so non-entity items show
        // nothing.
        return PlaceholderViewHolder(parent, View(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserStatusViewHolder) {
            val item = getItem(position) as? UserStatusEntity
            item?.let {
                holder.bind(activity, it, itemWidth, selectable)
                // Logged on every bind, so a cell scrolled back into view logs the show event
                // again.
                StatisticsEvents.onEvent(activity, "fx_profile_state_choose_show", it.stateId.toString(), UserStatusHelper.getPlatformCode())
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item is UserStatusEntity) {
            return entityViewType
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        // Counts every entry in dataList, including non-entity items that render as placeholders.
        return dataList.size
    }

    class PlaceholderViewHolder(parent: ViewGroup, view: View) : RecyclerView.ViewHolder(view)
}
