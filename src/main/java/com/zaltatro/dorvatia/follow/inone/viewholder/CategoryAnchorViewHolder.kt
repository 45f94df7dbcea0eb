/*
 * Row holder for category anchors that removes the whole-row click and long-click the base holder
 * may set up. On each bind it links the follow container to the row view through a view tag, but
 * only while the follow status is shown.
 */
package com.zaltatro.dorvatia.follow.inone.viewholder

import android.view.View
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.follow.helper.FollowIntimacyFlags
import com.zaltatro.dorvatia.follow.helper.IntimacySortPopup

class CategoryAnchorViewHolder(itemView: View) : FollowAnchorViewHolder(itemView) {

    var expanded: Boolean = false
        private set

    init {
        itemView.setOnClickListener(null)
        itemView.isClickable = false
        itemView.setOnLongClickListener(null)
        itemView.isLongClickable = false
    }

    override fun bindInfo(info: CategoryAnchorInfo) {
        super.bindInfo(info)
        val container = getFollowContainer()
        // The tag is reset to null in the other branch, so a recycled holder does not keep the
        // link from an earlier bind.
        if (isShowFollowStatus()) {
            container?.setTag(ResourceIds.IdRes.item_action_layout, itemView)
        } else {
            container?.setTag(ResourceIds.IdRes.item_action_layout, null)
        }
    }

    override fun isCompactLayout(): Boolean = FollowIntimacyFlags.isIntimacyShowsEnabled

    /**
     * Intimacy support follows whether the sort popup's filter type is 4.
     */
    override fun supportsIntimacy(): Boolean = IntimacySortPopup.isFilterSortType(4)
}
