/*
 * Turns any item into a spacer row. createViewHolder inflates the spacer item layout into a
 * SpacerViewHolder. bind casts the holder back and binds nothing, so the data and position are
 * ignored.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.base.ViewHolderProxy

/**
 * 占位条目，不绑定数据
 */
class SpacerAdapter : ViewHolderProxy<Any?, RecyclerView.ViewHolder>() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createSpacerViewHolder(parent, viewType)
    }

    fun createSpacerViewHolder(parent: ViewGroup?, viewType: Int): SpacerViewHolder {
        val itemView: View = LayoutInflater.from(parent?.context
        ).inflate(ResourceIds.LayoutRes.more_tab_spacer_item, null as ViewGroup?)
        return SpacerViewHolder(itemView)
    }

    override fun bind(vh: RecyclerView.ViewHolder, data: Any?, position: Int) {
        // The cast throws ClassCastException for any holder not made by createSpacerViewHolder.
        bindViewHolder(vh as SpacerViewHolder?, data, position)
    }

    fun bindViewHolder(holder: SpacerViewHolder?, data: Any?, position: Int) {
        // 不绑定数据
    }
}
