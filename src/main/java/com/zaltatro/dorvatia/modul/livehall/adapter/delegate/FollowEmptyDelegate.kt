/*
 * Shows one empty-state row for a FollowEmptyEntity by inflating followEmptyItem and writing the
 * entity's title into it on each bind.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.delegate

import android.view.ViewGroup
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowEmptyEntity
import com.zaltatro.dorvatia.modul.mainframe.base.BaseItemDelegate
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder
import com.zaltatro.dorvatia.modul.mainframe.base.getItemView

class FollowEmptyDelegate : BaseItemDelegate<FollowEmptyEntity, BaseViewHolder>() {
    override fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.getItemView(ResourceIds.LayoutIds.followEmptyItem))
    }

    /**
     * The text is set on every bind because a holder can be reused for another empty entity.
     */
    override fun bindItem(holder: BaseViewHolder, data: FollowEmptyEntity) {
        holder.setText(ResourceIds.ViewIds.followEmptyTitle, data.title)
    }
}
