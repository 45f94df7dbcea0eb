/*
 * Builds and fills compact rows of the more tab: createViewHolder inflates the compact item layout
 * into a CompactViewHolder, and bind passes each ContentEntity, possibly null, to that holder's
 * bindContent.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity.ContentEntity
import com.zaltatro.dorvatia.base.ViewHolderProxy

internal class CompactDelegate : ViewHolderProxy<ContentEntity?, CompactViewHolder>() {

    /**
     * Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
     * parent's layout params still apply.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): CompactViewHolder {
        return CompactViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(AppResources.LayoutRes.more_tab_compact_item, parent, false)
        )
    }

    override fun bind(
        viewHolder: CompactViewHolder,
        entity: ContentEntity?,
        position: Int
    ) {
        viewHolder?.bindContent(entity)
    }
}
