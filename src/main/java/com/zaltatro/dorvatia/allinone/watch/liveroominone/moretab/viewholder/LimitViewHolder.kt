/*
 * Shows or hides two limit labels on a module row, based on the entity's limit flags, state and
 * row counts. It also moves the bottom label between a left-aligned and a centred position within
 * its RelativeLayout parent. Both labels are the holder's clickable views.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity

class LimitViewHolder : MoreTabViewHolder {
    private var maxLimitLabel: TextView? = null
    private var bottomLimitLabel: TextView? = null

    constructor(itemView: View) : super(itemView) {
        maxLimitLabel = itemView.findViewById(ResourceIds.IdRes.more_tab_max_limit_text)
        bottomLimitLabel = itemView.findViewById(ResourceIds.IdRes.more_tab_bottom_limit_text)
    }

    fun bind(item: MoreTabDataEntity.ModuleEntity?) {
        if (item == null) {
            return
        }

        // Either label can appear only when isShowBottomLimit is set and state is 0; any other
        // case hides both. The bottom label shows only when showRows exceeds contentRows. For
        // example, showRows 3 with contentRows 2 shows it, while 2 with 2 hides it.
        if (item.isShowBottomLimit && item.state == 0) {
            if (bottomLimitLabel != null) {
                bottomLimitLabel!!.visibility =
                    (if (item.showRows > item.contentRows) View.VISIBLE else View.GONE)
            }

            // The params are changed only when they are RelativeLayout params. Any other type
            // leaves the position as it was.
            val params = if (bottomLimitLabel != null) bottomLimitLabel!!.layoutParams else null
            // With the max label visible, the bottom label is aligned to the parent's left;
            // otherwise it is centred. Each branch first removes the other branch's rule, because
            // a recycled holder may still carry it.
            if (item.isMaxLimited) {
                if (maxLimitLabel != null) {
                    maxLimitLabel!!.visibility = View.VISIBLE
                }
                if (params is RelativeLayout.LayoutParams) {
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
            } else {
                if (maxLimitLabel != null) {
                    maxLimitLabel!!.visibility = View.GONE
                }
                if (params is RelativeLayout.LayoutParams) {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    params.addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }
        } else {
            if (bottomLimitLabel != null) {
                bottomLimitLabel!!.visibility = View.GONE
            }
            if (maxLimitLabel != null) {
                maxLimitLabel!!.visibility = View.GONE
            }
        }
    }

    override fun getClickableViews(): Array<View?> {
        return arrayOf(maxLimitLabel, bottomLimitLabel)
    }
}
