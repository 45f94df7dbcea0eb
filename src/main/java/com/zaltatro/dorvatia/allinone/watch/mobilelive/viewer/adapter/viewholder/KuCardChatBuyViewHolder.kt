/*
 * Binds a KuCard purchase chat row: bind shows the message's chatTips text and wires taps on the
 * row's root view to pass the message to the callback.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatBuyMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener

class KuCardChatBuyViewHolder(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {

    fun bind(msg: KuCardChatBuyMsg, selected: Boolean, onClickCallback: ViewerEventListener.Callback2<MobileSocketEntity>) {
        // The views are looked up on every bind rather than cached. The name view is typed
        // non-null, while the root lookup uses ?. and skips the listener when that view is absent.
        val tvName: TextView = itemView.findViewById(R.id.fa_name_tv)
        tvName.text = msg.chatTips
        // Each bind replaces the previous listener, so a recycled row reports only its current
        // message.
        itemView.findViewById<View>(R.id.plugin_mlive_kucard_chat_root)?.setOnClickListener {
            onClickCallback.onResult2(msg)
        }
    }
}
