/*
 * Feeds a RecyclerView grid in which every cell, member or action, uses the same fans info layout.
 * getItemCount and getItemViewType both read the list from setMembers and the scene from setScene,
 * so both should be set before the adapter is bound or notified. onBindViewHolder fills each cell
 * by its type and sends its click to the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder.SettingViewHolder
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder.FansInfoViewHolder
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity

/**
 * The member grid of the group setting and manager pages. Scene 3 shows members only; every other
 * scene appends two cells after the members: add (onAddClick) and the member page (onHeaderClick).
 * A member cell reports onMemberClick. Holds the list given to setMembers; the caller notifies.
 */
class MemberAdapter : RecyclerView.Adapter<FansInfoViewHolder>() {

    private var members: List<GroupMemberEntity> = emptyList()
    /**
     * The listener is looked up on each click, so a later setListener also reaches cells that are
     * already bound.
     */
    private var listener: SettingViewHolder.Listener? = null
    private var scene = 0

    fun setListener(listener: SettingViewHolder.Listener?) {
        this.listener = listener
    }

    fun setScene(scene: Int) {
        this.scene = scene
    }

    fun setMembers(members: List<GroupMemberEntity>) {
        this.members = members
    }

    private fun extraCount(): Int = if (scene == 3) 0 else 2

    override fun getItemCount(): Int = members.size + extraCount()

    /**
     * The offset from the end of the member list picks the type. With 5 members outside scene 3,
     * position 5 is add, 6 is the member page, and 0 to 4 are members. In scene 3 every position
     * is below 5, so the offset is negative and every cell is a member.
     */
    override fun getItemViewType(position: Int): Int = when (position - members.size) {
        0 -> TYPE_ADD
        1 -> TYPE_HEADER
        else -> TYPE_MEMBER
    }

    /**
     * All types share one layout, so a recycled holder may have shown an action or a member
     * before.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FansInfoViewHolder {
        return FansInfoViewHolder(LayoutInflater.from(parent.context)
                .inflate(AppResources.ResourceIds.LayoutRes.fansInfoItem, parent, false))
    }

    override fun onBindViewHolder(holder: FansInfoViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            TYPE_ADD -> {
                bindAction(view, "+")
                view.setOnClickListener { listener?.onAddClick() }
            }
            TYPE_HEADER -> {
                bindAction(view, "-")
                view.setOnClickListener { listener?.onHeaderClick() }
            }
            else -> {
                // Member positions are always below members.size, so the position indexes the list
                // directly.
                val member = members[position]
                holder.bind(member)
                view.setOnClickListener { listener?.onMemberClick(member) }
            }
        }
    }

    /** An action cell shows its sign in the name line and no avatar. */
    private fun bindAction(view: View, sign: String) {
        view.findViewById<ImageView?>(AppResources.ResourceIds.IdRes.fansAvatar)?.setImageDrawable(null)
        view.findViewById<TextView?>(AppResources.ResourceIds.IdRes.fansNickname)?.text = sign
        // Action cells hide the intimacy view and clear the avatar and level images, so nothing
        // from a recycled member cell shows.
        view.findViewById<View?>(AppResources.ResourceIds.IdRes.fansIntimacy)?.visibility = View.GONE
        view.findViewById<ImageView?>(AppResources.ResourceIds.IdRes.fansRichLevel)?.setImageDrawable(null)
    }

    companion object {
        private const val TYPE_MEMBER = 0
        private const val TYPE_ADD = 1
        private const val TYPE_HEADER = 2
    }
}
