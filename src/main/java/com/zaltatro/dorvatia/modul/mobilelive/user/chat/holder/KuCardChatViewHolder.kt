/*
 * Binds a card-interaction chat message by setting its text on fa_name_tv and loading its icon
 * into fa_logo_iv.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatReceiveMsg
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter

/**
 *
 * @title ：卡牌互动聊天室
 */
class KuCardChatViewHolder(itemView: View) : MobileChatAdapter.BaseMsgHolder(itemView) {

    /**
     * Views are looked up on every bind instead of being cached in fields.
     */
    fun bindData(kuCardChatReceiveMsg: KuCardChatReceiveMsg) {
        itemView.findViewById<TextView>(R.id.fa_name_tv)?.let {
            it.text = kuCardChatReceiveMsg.content.content
        }
        val logoView: ImageView = itemView.findViewById(R.id.fa_logo_iv)
        // The transparent placeholder leaves the logo area blank while the icon loads.
        ImageLoader.with2(itemView.context).buildRequest(kuCardChatReceiveMsg.content.icon)
            .placeholder(R.color.fa_transparent)
            .into(logoView)
    }
}
