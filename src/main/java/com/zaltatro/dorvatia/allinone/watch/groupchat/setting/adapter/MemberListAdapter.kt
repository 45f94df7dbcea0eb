package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder.GroupMemberViewHolder
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity

/**
 * Selectable member rows of the group member pages. Each row is a GroupMemberViewHolder, which
 * decides from myRole and the page type (its scene) whether the member may be selected. Holds the
 * caller's list itself, so changes to it show after the caller notifies this adapter.
 */
class MemberListAdapter(
    private val myRole: Int,
    private val pageType: Int,
    private val members: List<GroupMemberEntity>
) : RecyclerView.Adapter<GroupMemberViewHolder>() {

    private var listener: GroupMemberViewHolder.OnMemberSelectListener? = null

    /** Told whenever a row is toggled; rows bound later get it too. */
    fun setListener(listener: GroupMemberViewHolder.OnMemberSelectListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupMemberViewHolder {
        return GroupMemberViewHolder(myRole, pageType,
                LayoutInflater.from(parent.context).inflate(GroupMemberViewHolder.VIEW_TYPE, parent, false))
    }

    override fun onBindViewHolder(holder: GroupMemberViewHolder, position: Int) {
        holder.listener = listener
        holder.bindMember(members[position])
    }
}
