/*
 * Turns any item into a plain row. createViewHolder inflates the plain item layout into a
 * PlainViewHolder. bind casts the holder back and binds nothing, so the data and position are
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
 * 非 ModuleEntity 的条目，不绑定数据
 */
class PlainAdapter : ViewHolderProxy<Any?, RecyclerView.ViewHolder>() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPlainViewHolder(parent, viewType)
    }

    fun createPlainViewHolder(parent: ViewGroup?, viewType: Int): PlainViewHolder {
        val itemView: View = LayoutInflater.from(parent?.context
        ).inflate(ResourceIds.LayoutRes.more_tab_plain_item, null as ViewGroup?)
        return PlainViewHolder(itemView)
    }

    override fun bind(vh: RecyclerView.ViewHolder, data: Any?, position: Int) {
        // The cast throws ClassCastException for any holder not made by createPlainViewHolder.
        bindViewHolder(vh as PlainViewHolder?, data, position)
    }

    fun bindViewHolder(holder: PlainViewHolder?, data: Any?, position: Int) {
        // 不需要绑定数据
    }
}
