package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder.InviteRecordViewHolder
import com.zaltatro.dorvatia.groupchat.setting.entity.InviteRecordEntity

/**
 * Rows of the invite records: the invited fan and the state of the invitation. Holds the caller's
 * list itself, so changes to it show after the caller notifies this adapter.
 */
class InviteRecordAdapter(private val records: List<InviteRecordEntity>) : RecyclerView.Adapter<InviteRecordViewHolder>() {

    override fun getItemCount(): Int = records.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteRecordViewHolder {
        return InviteRecordViewHolder(LayoutInflater.from(parent.context).inflate(InviteRecordViewHolder.VIEW_TYPE,
                parent, false))
    }

    override fun onBindViewHolder(holder: InviteRecordViewHolder, position: Int) {
        holder.bindInviteRecord(records[position])
    }
}
