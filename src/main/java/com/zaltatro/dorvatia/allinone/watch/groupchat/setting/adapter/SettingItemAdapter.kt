package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder.GroupNameViewHolder
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder.MemberListViewHolder
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder.NotifySwitchViewHolder
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder.SettingViewHolder
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.model.GroupSettingState
import com.zaltatro.dorvatia.groupchat.GroupConfigManager

/**
 * Rows of the group settings page. The item type (GroupSettingState.role) picks the row: the
 * default type is the member grid, the mode-two types are switches, every other type is a text
 * row. Holds the caller's list itself, so changes show after the caller notifies this adapter.
 */
class SettingItemAdapter(
    private val items: List<GroupSettingState>,
    private val listener: SettingViewHolder.Listener?
) : RecyclerView.Adapter<SettingViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val type = items[position].role
        return when {
            type == GroupConfigManager.getTypeDefault() -> VIEW_TYPE_MEMBERS
            GroupConfigManager.getModeTwoTypes().contains(type) -> VIEW_TYPE_SWITCH
            else -> VIEW_TYPE_TEXT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_MEMBERS -> MemberListViewHolder(
                inflater.inflate(MemberListViewHolder.fixedLimit, parent, false), listener
            )
            VIEW_TYPE_SWITCH -> NotifySwitchViewHolder(
                inflater.inflate(NotifySwitchViewHolder.titleResId, parent, false), listener
            )
            else -> GroupNameViewHolder(
                inflater.inflate(GroupNameViewHolder.titleResId, parent, false), listener
            )
        }
    }

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        holder.setData(items[position])
    }

    companion object {
        private const val VIEW_TYPE_MEMBERS = 0
        private const val VIEW_TYPE_SWITCH = 1
        private const val VIEW_TYPE_TEXT = 2
    }
}
