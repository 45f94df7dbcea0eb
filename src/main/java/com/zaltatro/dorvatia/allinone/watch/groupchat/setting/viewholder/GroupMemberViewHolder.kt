/*
 * Adds a checkbox to the fan row and decides, from the scene and the viewer's own role, whether
 * each member can be toggled. A tap anywhere on the row flips the checkbox, writes the result into
 * the bound member's mSelected and reports it to listener, so bindMember must run before taps mean
 * anything. Locked rows are made unclickable and get a dimmed checkbox. Scenes 1 and 4 lock
 * invited members or managers as checked. Scenes 5 and 2 lock the current user, plus hosts or
 * managers depending on role, and give them the disabled background.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity

/**
 * Description: 带勾选框的群成员 ViewHolder，按场景和自己的角色决定成员能否被选中
 */
class GroupMemberViewHolder(private val myRole: Int, private val scene: Int, itemView: View) : FansInfoViewHolder(itemView) {

    private var checkBox: CheckBox? = null
    /**
     * Stays null until the first bindMember, so a tap before binding reports null to the listener.
     */
    protected var member: GroupMemberEntity? = null
        private set
    var listener: OnMemberSelectListener? = null

    init {
        checkBox = itemView.findViewById(AppResources.ResourceIds.IdRes.memberCheckBox)
        // Each change of isChecked swaps the drawable, including the programmatic sets in
        // bindMember, so the icon always follows the state.
        checkBox?.setOnCheckedChangeListener { buttonView, isChecked -> updateCheckDrawable(buttonView) }
        // With the checkbox itself not clickable, all toggling goes through the row's click
        // handler below.
        checkBox?.isClickable = false
        itemView.setOnClickListener() {
            checkBox?.let { checkBox ->
                checkBox.isChecked = !checkBox.isChecked
                // Copying the state into the entity lets the selection survive recycling, because
                // bindMember restores isChecked from mSelected.
                member?.run { mSelected = checkBox.isChecked }
                listener?.onMemberSelected(member)
            }
        }
    }

    fun bindMember(data: GroupMemberEntity) {
        bind(data)
        member = data
        // Visibility and background are reset on every bind because a reused holder may still
        // carry the disabled background from an earlier member.
        checkBox?.visibility = View.VISIBLE
        checkBox?.isChecked = data.mSelected
        itemView.setBackgroundColor(itemView.context.resources.getColor(AppResources.ResourceIds.ColorIds.memberItemBackground))
        if (scene == 1) {
            // An inviteStatus of 1 forces the box checked on screen only; mSelected is left as it
            // was.
            if (data.inviteStatus == 1) {
                setSelectable(false)
                checkBox?.isChecked = true
            } else {
                setSelectable(true)
            }
        } else if (scene == 4) {
            if (data.isManager) {
                setSelectable(false)
                checkBox?.isChecked = true
            } else {
                setSelectable(true)
            }
        } else if (scene == 5) {
            // Here the current user is locked but not forced checked, unlike scenes 1 and 4.
            if (data.kugouId == GlobalUser.getKugouId()) {
                setSelectable(false)
                itemView.setBackgroundColor(itemView.context.resources.getColor(AppResources.ResourceIds.ColorIds.memberItemDisabledBackground))
            } else {
                setSelectable(true)
            }
        } else if (scene == 2) {
            // myRole 1 locks hosts and the current user, while myRole 2 also locks managers.
            if (myRole == 1) {
                if (data.isHost || data.kugouId == GlobalUser.getKugouId()) {
                    setSelectable(false)
                    itemView.setBackgroundColor(itemView.context.resources.getColor(AppResources.ResourceIds.ColorIds.memberItemDisabledBackground))
                } else {
                    setSelectable(true)
                }
            } else if (myRole == 2) {
                if (data.isHost || data.kugouId == GlobalUser.getKugouId() || data.isManager) {
                    setSelectable(false)
                    itemView.setBackgroundColor(itemView.context.resources.getColor(AppResources.ResourceIds.ColorIds.memberItemDisabledBackground))
                } else {
                    setSelectable(true)
                }
            }
        }
    }

    /**
     * Blocking row clicks is what prevents toggling; the 0.3 alpha only signals the locked state.
     */
    private fun setSelectable(selectable: Boolean) {
        itemView.isClickable = selectable
        if (selectable) {
            checkBox?.alpha = 1f
        } else {
            checkBox?.alpha = 0.3f
        }
    }

    interface OnMemberSelectListener {
        fun onMemberSelected(member: GroupMemberEntity?)
    }

    private fun updateCheckDrawable(button: CompoundButton?) {
        if (button != null) {
            if (button.isChecked) {
                button.setButtonDrawable(AppResources.ResourceIds.DrawableRes.checkboxChecked)
            } else {
                button.setButtonDrawable(AppResources.ResourceIds.DrawableRes.checkboxUnchecked)
            }
        }
    }

    companion object {
        /**
         * The layout resource id doubles as the adapter view type.
         */
        val VIEW_TYPE = AppResources.ResourceIds.LayoutRes.memberSelectItem
    }
}
