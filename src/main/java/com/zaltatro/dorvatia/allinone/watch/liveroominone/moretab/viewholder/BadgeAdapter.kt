/*
 * Turns module entities into badge rows for a RecyclerView list. createViewHolder inflates the
 * badge item layout and wraps it in a BadgeViewHolder. bind casts the holder back to
 * BadgeViewHolder and passes it to bindViewHolder, which sets no data from the entity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.base.ViewHolderProxy

class BadgeAdapter : ViewHolderProxy<MoreTabDataEntity.ModuleEntity?, RecyclerView.ViewHolder>() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBadgeViewHolder(parent, viewType)
    }

    fun createBadgeViewHolder(parent: ViewGroup?, viewType: Int): BadgeViewHolder {
        // Inflating with a null root means the root layout attributes of the item layout are not
        // turned into layout params at this point.
        val itemView: View = LayoutInflater.from(parent?.context
        ).inflate(ResourceIds.LayoutRes.more_tab_badge_item, null as ViewGroup?)
        return BadgeViewHolder(itemView)
    }

    override fun bind(vh: RecyclerView.ViewHolder, data: MoreTabDataEntity.ModuleEntity?, position: Int) {
        // The cast expects a holder made by createBadgeViewHolder. Any other holder type throws
        // ClassCastException.
        bindViewHolder(vh as BadgeViewHolder?, data, position)
    }

    fun bindViewHolder(holder: BadgeViewHolder?, data: MoreTabDataEntity.ModuleEntity?, position: Int) {
    }
}
