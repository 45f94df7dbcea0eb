/*
 * Displays a list of string pairs as rows with a title and a message. onCreateViewHolder inflates
 * pair_msg_item through createPairHolder, and onBindViewHolder passes getItem(position) to the
 * holder's bindPair, which writes first into the title view and second into the message view.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.res.ResourceIds

class PairMsgAdapter : AdapterListeners<Pair<String, String>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPairHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a PairMsgHolder.
        bindViewHolder(holder as PairMsgHolder, position)
    }

    fun createPairHolder(parent: ViewGroup, viewType: Int): PairMsgHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(ResourceIds.LayoutRes.pair_msg_item, parent, false)
        return PairMsgHolder(view)
    }

    fun bindViewHolder(holder: PairMsgHolder, position: Int) {
        holder.bindPair(getItem(position))
    }

    class PairMsgHolder(itemView: View) : AdapterListeners.BaseRecyclerViewHolder<Pair<String, String>>(itemView) {

        private val titleTv: TextView = itemView.findViewById(ResourceIds.IdRes.fa_chat_item_title)
        private val msgTv: TextView = itemView.findViewById(ResourceIds.IdRes.fa_chat_item_msg)

        override fun bind(data: Pair<String, String>?) {
            bindPair(data)
        }

        /**
         * A null pair leaves both views unchanged, so a reused row keeps the text it showed last.
         */
        fun bindPair(entity: Pair<String, String>?) {
            entity?.let {
                titleTv.text = it.first
                msgTv.text = it.second
            }
        }

    }
}
