/*
 * Turns content entities into content rows. createViewHolder inflates the content item layout into
 * a MultiButtonViewHolder. bind casts the holder back and hands the entity to its bindContent.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.base.ViewHolderProxy

class ContentAdapter : ViewHolderProxy<MoreTabDataEntity.ContentEntity?, RecyclerView.ViewHolder>() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMultiButtonViewHolder(parent, viewType)
    }

    /**
     * Marked internal, so only code in the same module can call this directly instead of going
     * through createViewHolder.
     */
    internal fun createMultiButtonViewHolder(parent: ViewGroup?, viewType: Int): MultiButtonViewHolder {
        val itemView: View = LayoutInflater.from(parent?.context
        ).inflate(ResourceIds.LayoutRes.more_tab_content_item, null as ViewGroup?)
        return MultiButtonViewHolder(itemView)
    }

    override fun bind(vh: RecyclerView.ViewHolder, data: MoreTabDataEntity.ContentEntity?, position: Int) {
        // The cast throws ClassCastException for any holder not made by
        // createMultiButtonViewHolder.
        bindViewHolder(vh as MultiButtonViewHolder?, data, position)
    }

    internal fun bindViewHolder(holder: MultiButtonViewHolder?, data: MoreTabDataEntity.ContentEntity?, position: Int) {
        // A null holder skips binding. A null entity is still passed on to bindContent.
        holder?.bindContent(data)
    }
}
