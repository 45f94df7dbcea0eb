/*
 * Lists users that can be picked for an @-mention, with a fixed friends title row at adapter
 * position 0 and one checkbox row per user after it. Adapter positions run one ahead of the data
 * list, so getUser, getItem, getItemCount and getItemViewType all account for the title row. The
 * selection lives in selectedUsers, shared by the item listener, the checkbox listener and
 * bindUser, exposed live through getSelectedUsers and reset by replaceUsers. Tapping a row flips
 * its checkbox, whose listener updates the selection and forwards to onItemClickListener.
 */
package com.zaltatro.dorvatia.modul.dynamics.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners.BaseRecyclerViewHolder
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners.OnItemClickListener
import com.zaltatro.dorvatia.resources.ResourceIds
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicAtUserEntity

import java.util.LinkedHashSet

class AtUserListAdapter : AdapterListeners<DynamicAtUserEntity?>() {
    /**
     * Insertion-ordered and de-duplicated by the entity's equality, so the selection keeps the
     * order in which users were picked.
     */
    private val selectedUsers: LinkedHashSet<DynamicAtUserEntity?> = LinkedHashSet()
    /**
     * Text highlighted in each user name; a new value shows only once rows are rebound.
     */
    private var keyword: String? = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return buildViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as BaseRecyclerViewHolder<DynamicAtUserEntity?>, position)
    }

    /**
     * One more than the data size for the title row: 3 users give 4 rows.
     */
    override fun getItemCount(): Int {
        //有一个好友标题
        return super.getItemCount() + 1
    }

    /**
     * Maps an adapter position to a data index: position 1 is the first user, and position 0 would
     * ask for index -1.
     */
    fun getUser(position: Int): DynamicAtUserEntity? {
        return super.getItem(position - 1)
    }

    /**
     * Finds the row whose user has the same kugouId as item, drops item from the selection and
     * refreshes that row; returns false and leaves the selection untouched when no listed user
     * matches.
     */
    fun removeUser(item: DynamicAtUserEntity): Boolean {
        val count = itemCount
        var index = -1
        // Starts at 1 to skip the title row.
        for (i in 1 until count) {
            val user: DynamicAtUserEntity? = getUser(i)
            if (user !== null && user.kugouId == item.kugouId) {
                index = i
                break
            }
        }
        if (index != -1) {
            // Removal uses the passed item's equality, not the entity found in the row.
            selectedUsers.remove(item)
            notifyItemChanged(index)
            return true
        }
        return false
    }

    /**
     * Returns the adapter's own set, so changes made by a caller alter the selection shown on the
     * next bind.
     */
    fun getSelectedUsers(): LinkedHashSet<DynamicAtUserEntity?> {
        return selectedUsers
    }

    fun setKeyword(value: String?) {
        keyword = value
    }

    /**
     * Null leaves the selection empty; every row is rebound so the checkboxes follow the new set.
     */
    fun replaceUsers(users: Collection<DynamicAtUserEntity>?) {
        selectedUsers.clear()
        if (users != null) {
            selectedUsers.addAll(users)
        }
        notifyDataSetChanged()
    }

    private class TitleViewHolder(itemView: View) :
        AdapterListeners.BaseRecyclerViewHolder<DynamicAtUserEntity?>(itemView) {
        /**
         * The title layout's root must be a TextView for this cast; its text is fixed and its
         * padding removed.
         */
        init {
            (itemView as TextView).text = "我的好友"
            itemView.setPadding(0, 0, 0, 0)
        }

        override fun bind(entity: DynamicAtUserEntity?) {
        }
    }

    private class UserViewHolder(itemView: View) :
        AdapterListeners.BaseRecyclerViewHolder<DynamicAtUserEntity?>(itemView) {
        private val avatarView: ImageView
        private val nameView: TextView
        private val checkBox: CheckBox

        init {

            avatarView = itemView.findViewById(ResourceIds.ViewIds.faAvatarIv)
            nameView = itemView.findViewById(ResourceIds.ViewIds.faNameTv)
            checkBox = itemView.findViewById(ResourceIds.ViewIds.faCheckCb)
            itemView.setOnClickListener {
                // Only flips the checkbox; the checkbox listener set in buildViewHolder performs
                // the selection change.
                checkBox.setChecked(!checkBox.isChecked())
            }
        }

        fun getCheckBox(): CheckBox {
            return checkBox
        }

        fun bindUser(entity: DynamicAtUserEntity?, s: String?, chooseUser: Set<DynamicAtUserEntity?>) {
            if (entity != null) {
                if (itemView.tag == null || avatarView.tag != entity.avatar) {
                    ImageLoader.with2(avatarView.context)
                        .dontAnimate()
                        .placeholder(ResourceIds.TabIconRes.placeholder)
                        .scaleType(
                            ImageView.ScaleType.CENTER_CROP
                        )
                        .load(entity.avatar)
                        .into(avatarView)
                    avatarView.tag = entity.avatar
                }
                nameView.setText(highlightKeyword(entity.username, s))
                // Reflects membership in the shared set; the checkbox listener ignores this call
                // because the set already agrees with the new state.
                checkBox.setChecked(chooseUser.contains(entity))
            }
        }

        /**
         * Colors only the first case-sensitive match of p in input: name "abcabc" with keyword
         * "bc" colors indices 1 to 3. No match or an empty keyword returns plain text, and a null
         * name gives empty text.
         */
        private fun highlightKeyword(input: String?, p: String?): SpannableString {
            val result = SpannableString(input ?: "")
            if (!input.isNullOrEmpty() && !p.isNullOrEmpty()) {
                val idx = input.indexOf(p)
                if (idx >= 0) {
                    var endIndex = idx + p.length
                    endIndex = if (endIndex > input.length) input.length else endIndex
                    result.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                itemView.context,
                                ResourceIds.ResourceConfig.highlightColor
                            )
                        ), idx,
                        endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return result
        }

        override fun bind(entity: DynamicAtUserEntity?) {

        }
    }

    fun buildViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<DynamicAtUserEntity?> {
        // Type 2 comes from getItemViewType, which returns it for position 0 only.
        if (viewType == 2) {
            //title
            val view: View = LayoutInflater.from(parent.context)
                .inflate(ResourceIds.LayoutIds.titleItem, parent, false)
            return TitleViewHolder(view)
        }
        val view: View = LayoutInflater.from(parent.context).inflate(ResourceIds.LayoutIds.atUserItem, parent, false)
        val holder: UserViewHolder = UserViewHolder(view)
        // Toggles the user in the selection before forwarding the position to the adapter's own
        // listener.
        holder.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val user: DynamicAtUserEntity? = getUser(position)
                if (user != null) {
                    if (selectedUsers.contains(user)) {
                        selectedUsers.remove(user)
                    } else {
                        selectedUsers.add(user)
                    }
                }
                onItemClickListener?.onItemClick(view, position)
            }
        })

        //事件
        holder.getCheckBox().setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Uses the current adapter position so the toggled user matches the row even after
                // recycling.
                val pos = holder.adapterPosition
                val user: DynamicAtUserEntity? = getUser(pos)
                if (user != null) {
                    // Returning early when the set already matches keeps programmatic setChecked
                    // calls from bindUser from changing the selection or notifying the listener.
                    if (isChecked) {
                        if (!selectedUsers.contains(user)) {
                            selectedUsers.add(user)
                        } else {
                            return
                        }
                    } else {
                        if (selectedUsers.contains(user)) {
                            selectedUsers.remove(user)
                        } else {
                            return
                        }
                    }
                    // The listener is told only about real selection changes, with the row view
                    // and its adapter position.
                    onItemClickListener?.onItemClick(holder.itemView, pos)
                }
            }
        })
        return holder
    }

    fun bindViewHolder(holder: BaseRecyclerViewHolder<DynamicAtUserEntity?>, position: Int) {
        // The title row has no data, so it is bound with null; user rows get their entity, the
        // current keyword and the live selection.
        if (holder is TitleViewHolder) {
            holder.bind(null)
        } else if (holder is UserViewHolder) {
            holder.bindUser(getUser(position), keyword, selectedUsers)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 2 else 0
    }

    /**
     * Routed through getUser so any getItem caller gets the title-row offset; getUser calls
     * super.getItem, so this does not recurse.
     */
    override fun getItem(position: Int): DynamicAtUserEntity? {
        return getUser(position)
    }
}
