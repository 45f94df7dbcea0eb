/*
 * Turns any item into an empty row. createViewHolder inflates the empty item layout into an
 * EmptyViewHolder. bind casts the holder back and binds nothing, so the data and position are
 * ignored.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.base.ViewHolderProxy

class EmptyAdapter : ViewHolderProxy<Any?, RecyclerView.ViewHolder>() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createEmptyViewHolder(parent, viewType)
    }

    fun createEmptyViewHolder(parent: ViewGroup?, viewType: Int): EmptyViewHolder {
        val itemView: View = LayoutInflater.from(parent?.context
        ).inflate(ResourceIds.LayoutRes.more_tab_empty_item, null as ViewGroup?)
        return EmptyViewHolder(itemView)
    }

    override fun bind(vh: RecyclerView.ViewHolder, data: Any?, position: Int) {
        // The cast throws ClassCastException for any holder not made by createEmptyViewHolder.
        bindViewHolder(vh as EmptyViewHolder?, data, position)
    }

    fun bindViewHolder(holder: EmptyViewHolder?, data: Any?, position: Int) {
        // 不需要绑定数据
    }
}
