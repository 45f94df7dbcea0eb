package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder.ManagerViewHolder
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity

/**
 * Holds the caller's list itself, so later changes to it show only after the caller notifies this
 * adapter.
 */
class GroupMemberAdapter(private val members: List<GroupMemberEntity>) : RecyclerView.Adapter<ManagerViewHolder>() {

    override fun getItemCount(): Int = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManagerViewHolder {
        // Every row inflates the same layout from ManagerViewHolder.VIEW_TYPE and ignores
        // viewType. It is not attached here because RecyclerView adds the row itself.
        return ManagerViewHolder(LayoutInflater.from(parent.context).inflate(ManagerViewHolder.VIEW_TYPE,
                parent, false))
    }

    override fun onBindViewHolder(holder: ManagerViewHolder, pos: Int) {
        holder.bindManagerIcon(members[pos])
    }
}
