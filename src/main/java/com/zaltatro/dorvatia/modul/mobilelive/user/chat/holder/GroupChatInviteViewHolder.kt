/*
 * Renders a live-room chat row that invites the viewer into a fans group chat, and turns a tap on
 * that row into a chosen group for the listener. bind stores the invite entity, fills the title,
 * group name and circular logo, and logs a show event. A tap logs a click event, fetches the fans
 * group list for the current room, and passes the first group whose groupId equals the stored
 * invite's to listener. applyTheme swaps background and text colours between a fan style and a
 * default style. bind must run before a tap for the invite to be compared.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.FansGroupListener
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter.BaseMsgHolder

class GroupChatInviteViewHolder(itemView: View) : BaseMsgHolder(itemView) {
    companion object {
        val layoutId = R.layout.fa_group_chat_invite_chat_area_item_layout
    }

    private var headImage: ImageView? = null
    private var titleView: TextView? = null
    private var groupNameView: TextView? = null
    private var joinView: TextView? = null
    private var invite: GroupChatInviteEntity? = null
    var listener: FansGroupListener? = null
    private var selected = false

    init {
        // The left margin is zeroed only when the row already has RecyclerView layout params; any
        // other params type is left as it is.
        if (itemView.layoutParams is RecyclerView.LayoutParams) {
            (itemView.layoutParams as RecyclerView.LayoutParams).let {
                it.leftMargin = 0
            }
        }
        headImage = itemView.findViewById(R.id.fa_group_chat_invite_item_head_iv)
        titleView = itemView.findViewById(R.id.fa_group_chat_invite_item_title_tv)
        groupNameView = itemView.findViewById(R.id.fa_group_chat_invite_item_group_name_tv)
        joinView = itemView.findViewById(R.id.fa_group_chat_invite_item_join_tv)
        // Because the join label does not consume touches, a tap on it reaches the row's click
        // listener like a tap anywhere else on the row.
        joinView?.isClickable = false
        itemView.setOnClickListener {
            StatisticsEvents.onEvent(
                itemView.context,
                "fx_fansgroup_fanschatinvite_click",
                "",
                "",
                LiveRoomStateHelper.getRoomId().toString()
            )
            // Each tap sends its own request; nothing stops repeated taps from starting several
            // lookups at once.
            GroupChatApi.getFansGroupList(
                LiveRoomStateHelper.getRoomId(),
                object : NetworkCallbacks.ListCallback<FansGroupEntity>() {
                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        FxToast.show(
                            itemView.context,
                            "加入群聊失败"
                        )
                    }

                    override fun onNetworkError() {
                        // Network errors show the same failure toast; onFail ignores the code and
                        // message it is given.
                        onFail(-1, "")
                    }

                    // A null list or a list with no match does nothing and shows no toast.
                    // Example: groups with ids 5, 7 and 7 and an invite id of 7 leave two matches,
                    // and only the first goes to the listener.
                    override fun onDataParsed(result: MutableList<FansGroupEntity>?) {
                        // Pick the first group matching the invite and hand it to the listener
                        result?.let { list ->
                            list.filter { it.groupId == invite?.groupId }.let { list ->
                                if (list.isNotEmpty()) {
                                    val group = list.first()
                                    // With no listener set, the matched group is dropped without
                                    // feedback.
                                    listener?.onFansGroupChosen(group)
                                }
                            }
                        }
                    }
                }
            )

        }
    }

    fun bind(data: GroupChatInviteEntity) {
        // Holders are reused, so this field always holds the most recently bound invite, and a
        // later tap compares against it.
        invite = data
        titleView?.text = data.title
        groupNameView?.text = data.groupName
        ImageLoader.with2(itemView.context).buildRequest(data.logo).circle().placeholder(R.color.fa_transparent)
            .error(R.drawable.fa_default_user_circle).into(headImage)
        // The show event fires on every bind, including rebinds of the same row while scrolling.
        StatisticsEvents.onEvent(
            itemView.context,
            "fx_fansgroup_fanschatinvite_show",
            "",
            "",
            LiveRoomStateHelper.getRoomId().toString()
        )
    }

    override fun applyTheme(isFan: Boolean) {
        selected = isFan
        // The fan style gives a white rounded card, dark text and a red join button; the default
        // style gives the chat-item background, white text and a white join button with dark text.
        if (isFan) {
            itemView.setBackgroundResource(R.drawable.fa_white_radius_10)
            titleView?.setTextColor(itemView.resources.getColor(R.color.fa_c_666666))
            groupNameView?.setTextColor(itemView.resources.getColor(R.color.fa_c_101010))
            joinView?.setBackgroundResource(R.drawable.fa_shape_ff5555_22_bg)
            joinView?.setTextColor(itemView.resources.getColor(R.color.fa_white))
        } else {
            itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg)
            titleView?.setTextColor(itemView.resources.getColor(R.color.fa_white))
            groupNameView?.setTextColor(itemView.resources.getColor(R.color.fa_white))
            joinView?.setBackgroundResource(R.drawable.fa_white_radius_10)
            joinView?.setTextColor(itemView.resources.getColor(R.color.fa_c_101010))
        }
    }
}
