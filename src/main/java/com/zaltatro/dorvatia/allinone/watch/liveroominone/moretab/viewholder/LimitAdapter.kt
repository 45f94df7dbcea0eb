/*
 * Turns module entities into limit rows. createViewHolder inflates the limit item layout into a
 * LimitViewHolder. bind casts the holder back and forwards the entity to the holder's bind, which
 * sets the labels' visibility and position.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.base.ViewHolderProxy

class LimitAdapter : ViewHolderProxy<MoreTabDataEntity.ModuleEntity?, RecyclerView.ViewHolder>() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createLimitViewHolder(parent, viewType)
    }

    fun createLimitViewHolder(parent: ViewGroup?, viewType: Int): LimitViewHolder {
        val itemView: View = LayoutInflater.from(parent?.context
        ).inflate(ResourceIds.LayoutRes.more_tab_limit_item, null as ViewGroup?)
        return LimitViewHolder(itemView)
    }

    override fun bind(vh: RecyclerView.ViewHolder, data: MoreTabDataEntity.ModuleEntity?, position: Int) {
        // The cast throws ClassCastException for any holder not made by createLimitViewHolder.
        bindViewHolder(vh as LimitViewHolder?, data, position)
    }

    fun bindViewHolder(holder: LimitViewHolder?, data: MoreTabDataEntity.ModuleEntity?, position: Int) {
        // A null holder skips binding. A null entity reaches bind, which returns early.
        holder?.bind(data)
    }
}
