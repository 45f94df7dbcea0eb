/*
 * Builds and fills icon-and-text cards of the more tab: createViewHolder inflates the card layout
 * into an IconTextViewHolder, and bind passes each ContentEntity, possibly null, to its
 * bindContent.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity.ContentEntity
import com.zaltatro.dorvatia.base.ViewHolderProxy

internal class IconTextDelegate : ViewHolderProxy<ContentEntity?, IconTextViewHolder>() {

    /**
     * With attachToRoot false, the RecyclerView attaches the card itself while the parent's layout
     * params still apply.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): IconTextViewHolder {
        return IconTextViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(AppResources.LayoutRes.more_tab_icon_text_item, parent, false)
        )
    }

    override fun bind(
        viewHolder: IconTextViewHolder,
        entity: ContentEntity?,
        position: Int
    ) {
        viewHolder?.bindContent(entity)
    }
}
