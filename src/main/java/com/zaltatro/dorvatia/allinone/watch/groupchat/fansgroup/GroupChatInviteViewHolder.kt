/*
 * Renders a group chat invite in the viewer message list and, when tapped, looks up the invited
 * group among the current room's fans groups. bind stores the invite, fills the title, group name
 * and logo, and logs a show event. The click listener set in init logs a click event, requests the
 * room's group list, and passes the first entry whose groupId equals the stored invite's to
 * listener. setSelected switches the item between highlighted and normal colours.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity

class GroupChatInviteViewHolder(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {
    companion object {
        val layoutId = R.layout.group_chat_invite_item
    }

    /**
     * Set by bind and read inside the click callback. A tap before bind, or a response with no
     * matching id, never reaches listener.
     */
    private var invite: GroupChatInviteEntity? = null
    private val logoView: ImageView? = itemView.findViewById(R.id.group_chat_invite_logo)
    private val titleView: TextView? = itemView.findViewById(R.id.group_chat_invite_title)
    private val groupNameView: TextView? = itemView.findViewById(R.id.group_chat_invite_group_name)
    private val actionView: TextView? = itemView.findViewById(R.id.group_chat_invite_action)

    private var selected = false
    var listener: ViewerMessageAdapter.FansGroupListener? = null

    init {
        // The action label takes no clicks of its own, so taps on it are handled by the whole
        // item's listener.
        actionView?.isClickable = false
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatisticsEvents.onEvent(
                    itemView.context,
                    "fx_fansgroup_fanschatinvite_click",
                    "",
                    "",
                    LiveRoomStateHelper.getRoomId().toString()
                )
                GroupChatApi.getFansGroupList(
                    LiveRoomStateHelper.getRoomId(),
                    object : NetworkCallbacks.ListCallback<FansGroupEntity>() {
                        // Every failure shows a toast and skips listener; onNetworkError routes
                        // here with code -1.
                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            FxToast.show(itemView.context, "加入群聊失败")
                        }

                        override fun onNetworkError() {
                            onFail(-1, "")
                        }

                        // The match uses invite as it is when the response arrives, so a holder
                        // rebound during the request compares against the newer invite. For
                        // groupIds 5, 8, 8 and an invite groupId of 8, the second entry is chosen
                        // and the loop stops. A null list or no match ends without any call.
                        override fun onDataParsed(data: MutableList<FansGroupEntity>?) {
                            // Pick the first group matching the invited group
                            var group: FansGroupEntity? = null
                            if (data != null) {
                                for (entity in data) {
                                    val groupId = entity.groupId
                                    if (invite != null && groupId == invite?.groupId) {
                                        group = entity
                                        break
                                    }
                                }
                            }
                            group?.let {
                                listener?.onFansGroupChosen(it)
                            }
                        }
                    })
            }
        })
    }

    fun bind(data: GroupChatInviteEntity) {
        invite = data
        titleView?.setText(data.title)
        groupNameView?.setText(data.groupName)
        // The logo is requested at the 100x100 size through the helper. The placeholder colour
        // shows while it loads, and the default logo shows on error.
        var logoUrl = ImageUrlHelper.getUserLogo(data.logo, "100x100")
        ImageLoader.with2(itemView.context)
            .buildRequest(logoUrl)
            .centerCrop()
            .placeholder(R.color.default_background)
            .error(R.drawable.default_logo)
            .into(logoView)
        // The show event is logged each time bind runs, including when a recycled holder is
        // rebound.
        StatisticsEvents.onEvent(
            itemView.context,
            "fx_fansgroup_fanschatinvite_show",
            "",
            "",
            LiveRoomStateHelper.getRoomId().toString()
        )
    }

    /**
     * Changes only colours and backgrounds; the stored selected value is not read by the click
     * handler.
     */
    override fun setSelected(isSelected: Boolean) {
        selected = isSelected
        if (selected) {
            itemView.setBackgroundResource(R.drawable.highlight_background)
            titleView?.setTextColor(itemView.resources.getColor(R.color.title_text_selected))
            groupNameView?.setTextColor(itemView.resources.getColor(R.color.secondary_text))
            actionView?.setBackgroundResource(R.drawable.action_background_selected)
            actionView?.setTextColor(itemView.resources.getColor(R.color.primary_text))
        } else {
            itemView.setBackgroundResource(R.drawable.message_item_background)
            titleView?.setTextColor(itemView.resources.getColor(R.color.primary_text))
            groupNameView?.setTextColor(itemView.resources.getColor(R.color.primary_text))
            actionView?.setBackgroundResource(R.drawable.highlight_background)
            actionView?.setTextColor(itemView.resources.getColor(R.color.secondary_text))
        }
    }
}
