/*
 * Shows a list of fan-team red-packet records, one row per SingleRecord, in a RecyclerView.
 * onCreateViewHolder always builds a RecordViewHolder, which is why onBindViewHolder can cast the
 * holder without checking. Binding fetches the item for the position and passes both the item and
 * the position to the holder. The position sets the striped background, and the item fills the
 * coin, avatar, nickname, count and time views. A row tap goes to the adapter-level
 * onRecordClickListener with the record last bound to that row.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage.entity.FansPackageRecordEntity.SingleRecord

class RedPacketRecordAdapter : AdapterListeners<SingleRecord>() {
    /**
     * Read at tap time rather than at bind time, so it can be set or replaced after rows exist;
     * while it is null, taps do nothing.
     */
    var onRecordClickListener: OnRecordClickListener? = null

    interface OnRecordClickListener {
        fun onRecordClick(record: SingleRecord?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return createRecordHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        bindRecordHolder(holder as RecordViewHolder, position)
    }

    fun createRecordHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        // Inflated with no parent, so the root's layout params come from the RecyclerView when the
        // row is attached.
        val view = View.inflate(parent.context, ResourceIds.layout.fans_red_packet_record_item, null)
        return RecordViewHolder(view)
    }

    fun bindRecordHolder(holder: RecordViewHolder, position: Int) {
        val record = getItem(position)
        holder.bind(record, position)
    }

    inner class RecordViewHolder(view: View) : AdapterListeners.BaseRecyclerViewHolder<SingleRecord?>(view) {
        private val coinText = view.findViewById<View>(ResourceIds.id.record_coin) as TextView
        private val avatarView = view.findViewById<View>(ResourceIds.id.record_avatar) as ImageView
        private val nicknameText = view.findViewById<View>(ResourceIds.id.record_nickname) as TextView
        private val countText = view.findViewById<View>(ResourceIds.id.record_count) as TextView
        private val timeText = view.findViewById<View>(ResourceIds.id.record_time) as TextView
        /**
         * Kept so the click listener, set up once in init, reports whatever record this recycled
         * holder currently shows.
         */
        var record: SingleRecord? = null
            private set


        init {
            itemView.setOnClickListener {
                if (onRecordClickListener != null) {
                    onRecordClickListener!!.onRecordClick(record)
                }
            }
        }

        override fun bind(obj: SingleRecord?) {
        }

        fun bind(obj: SingleRecord?, position: Int) {

            // A null item changes nothing, so the holder keeps the views and the record from its
            // previous bind.
            if (obj != null) {
                record = obj

                // Rows alternate by adapter position: position 0 gets the even colour, position 1
                // the odd colour, and so on.
                if (position % 2 == 0) {
                    itemView.setBackgroundColor(itemView.context.resources.getColor(ResourceIds.color.record_item_even_bg))
                } else {
                    itemView.setBackgroundColor(itemView.context.resources.getColor(ResourceIds.color.record_item_odd_bg))
                }

                coinText.text = obj.coin.toString()
                ImageLoader.with2(itemView.context)
                    .buildRequest(obj.userLogo).circle().borderColor(
                        ResourceIds.color.avatar_border
                    ).error(ResourceIds.drawable.default_avatar).into(avatarView)
                nicknameText.text = obj.userNickName
                // Shown as received over responded; for example, receiveRedPacketNum 3 and
                // responseNum 10 give "3/10".
                countText.text = obj.receiveRedPacketNum.toString() + "/" + obj.responseNum
                timeText.text = TimeUtils.formatTime(obj.senderTime)
            }
        }
    }
}
