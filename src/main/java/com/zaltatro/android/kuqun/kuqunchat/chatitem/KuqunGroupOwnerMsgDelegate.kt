/*
 * Renders a chat row about the group owner: the host's avatar, a status line saying whether the
 * owner is in the fellow room, and a button that opens the host's member card. Holders are kept in
 * the view tag and filled by bindView from a FellowRoomMessage. The avatar and the card both read
 * the host member from the KuQunGroupMembersManager singleton rather than from the message. Every
 * view reference is nullable, so absent views are skipped instead of failing.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.fellow.FellowRoomMessage
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader

class KuqunGroupOwnerMsgDelegate(chatAdapter: MsgListCallback<*>?, val fragment: DelegateFragment) :
    MsgDelegate<KuqunMsgEntityForUI>(fragment.context, chatAdapter) {

    override fun getLayoutRes(): Int {
        return KuqunResources.LayoutRes.kuqun_group_owner_msg_item
    }

    /**
     * The safe cast means a tag holding some other holder type is replaced by a new
     * GroupOwnerMsgViewHolder instead of throwing.
     */
    override fun createHolder(view: View?): MsgDelegate.MsgHolder {
        var holder = view?.tag as? GroupOwnerMsgViewHolder
        if (holder == null) {
            holder = GroupOwnerMsgViewHolder(view)
            view?.setTag(holder)
        }
        return holder
    }

    override fun bindView(holder: MsgDelegate.MsgHolder?, ui: KuqunMsgEntityForUI?, i: Int) {
        super.bindView(holder, ui, i)
        // Binding stops silently when the holder or the message content is of another type, and
        // the row keeps what it showed before.
        val holder = holder as? GroupOwnerMsgViewHolder
        if (holder != null) {
            val message = ui?.getMsgContent() as? FellowRoomMessage
            if (message != null) {
                // 0x33ffffff is white with alpha 0x33, about 20% opacity, so the row tint lets the
                // background behind it show through.
                LevelStyleHelper.setBackgroundSolid(holder.layout, 0x33ffffff, 10f)
                LevelStyleHelper.setBackgroundSolid(
                    holder.actionView,
                    KuQunThemeColors.getBackgroundColor(fragment.context),
                    27.5f
                )

                val groupMember = KuQunGroupMembersManager.getInstance().hostMember
                // With no host member the url is an empty string; the default avatar drawable is
                // set as the placeholder for the load.
                val url = groupMember?.img ?: ""
                ImageLoader.with2(fragment.context).load(url).placeholder(KuqunResources.DrawableRes.kuqun_default_avatar).into(holder.avatarView)

                if (holder.actionView != null) {
                    // The host is read again at tap time, so a change of host after binding is
                    // reflected on the card that opens.
                    holder.actionView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            KuqunUtils.showMemberCard(
                                fragment,
                                KuQunGroupMembersManager.getInstance().hostMember,
                                null
                            )
                        }
                    })
                }

                // The message's isFellowRoom flag alone chooses between the two status strings.
                if (message.isFellowRoom) {
                    holder.statusView?.text = fragment.resources.getString(KuqunResources.StringRes.kuqun_owner_in_fellow_room)

                } else {
                    holder.statusView?.text = fragment.resources.getString(KuqunResources.StringRes.kuqun_owner_not_in_fellow_room)

                }

            }
        }
    }

    private class GroupOwnerMsgViewHolder(itemView: View?) : MsgDelegate.MsgHolder(itemView) {

        val layout: View? = itemView?.findViewById(KuqunResources.IdRes.kuqun_group_owner_layout)
        val avatarView: ImageView? = itemView?.findViewById(KuqunResources.IdRes.kuqun_group_owner_avatar)
        val actionView: TextView? = itemView?.findViewById(KuqunResources.IdRes.kuqun_group_owner_btn)
        val statusView: TextView? = itemView?.findViewById(KuqunResources.IdRes.kuqun_group_owner_status)
    }
}
