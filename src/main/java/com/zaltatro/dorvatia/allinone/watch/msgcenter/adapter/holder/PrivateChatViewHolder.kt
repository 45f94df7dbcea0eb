/*
 * Shows one private one-to-one chat entry in the message center list. Each bind uses the same
 * fixed avatar, fills the nickname and tips text, hides the time, and shows the unread dot only
 * when the unread count is above zero. A click on the row is forwarded to the holder's click
 * listener with the current adapter position.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.Private1V1ChatMsgEntity

class PrivateChatViewHolder(
    itemView: View,
    private val msgCenterAdapter: MessageAdapter
) :
    BaseMsgHolder<Private1V1ChatMsgEntity?>(itemView) {

    //昵称
    private val nameTv: TextView

    //会话内容
    private val titleTv: TextView


    //最后一条会话发送的时间
    private val timeTv: TextView

    //未读消息红点
    private val redPoint: View


    //头像
    private val avatar: ImageView

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    init {
        nameTv = itemView.findViewById(R.id.fa_msg_center_name_tv)
        titleTv = itemView.findViewById(R.id.fa_msg_center_title_tv)
        timeTv = itemView.findViewById(R.id.fa_msg_center_time_tv)
        redPoint = itemView.findViewById(R.id.fa_msg_center_red_point)
        avatar = itemView.findViewById(R.id.fa_msg_center_item_avatar)

    }

    /**
     * A null entity sets both texts to null and hides the red dot.
     */
    override fun bind(entity: Private1V1ChatMsgEntity?) {
        //头像
        avatar.setImageResource(R.drawable.fa_msg_center_private_chat_avatar)
        //昵称
        nameTv.text = entity?.nickNameTitle
        //会话内容
        titleTv.text = entity?.tips
        //消息发送的时间
        timeTv.visibility = View.GONE
        //会话的点击事件
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The listener and position are read at click time, so a listener set after
                // binding still receives the click, and the position reflects any later moves.
                if (getClickListener() != null) {
                    getClickListener().onItemClick(view, getAdapterPosition())
                }
            }
        })

        //未读消息红点
        redPoint.setVisibility(if ((entity?.unreadCount ?: 0) > 0) View.VISIBLE else View.GONE)

        resetState()
    }

    private fun resetState() {
    }


}
