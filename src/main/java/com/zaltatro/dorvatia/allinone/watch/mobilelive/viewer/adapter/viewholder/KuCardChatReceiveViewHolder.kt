/*
 * Binds a KuCard receive chat row: bind sets the text from the message's nested content and loads
 * its icon through ImageLoader into the logo view, with a colour placeholder set on the request.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatReceiveMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter

class KuCardChatReceiveViewHolder(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {

    fun bind(msg: KuCardChatReceiveMsg, selected: Boolean) {
        // Both views are fetched on every bind and typed non-null, so the layout must contain
        // fa_name_tv and fa_logo_iv.
        val tvName: TextView = itemView.findViewById(R.id.fa_name_tv)
        tvName.text = msg.content.content
        val ivIcon: ImageView = itemView.findViewById(R.id.fa_logo_iv)
        // The request is tied to the item view's context. The placeholder is a colour resource
        // rather than a drawable.
        ImageLoader.with(itemView.context)
            .buildRequest(msg.content.icon)
            .placeholder(R.color.fx_common_white_lightness_i)
            .into(ivIcon)
    }
}
