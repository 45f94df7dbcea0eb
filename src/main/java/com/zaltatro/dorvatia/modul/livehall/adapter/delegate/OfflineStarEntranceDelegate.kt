/*
 * A list-item delegate for the offline star entrance row. Each OfflineStarEntranceViewHolder it
 * creates receives the delegate's optional click action. On bind, the holder gets its own adapter
 * position and the wrapped entity, so it can rotate its contents.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.delegate

import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineStarEntranceEntityWrap
import com.zaltatro.dorvatia.modul.livehall.adapter.viewholder.OfflineStarEntranceViewHolder
import com.zaltatro.dorvatia.modul.mainframe.base.BaseItemDelegate
import com.zaltatro.dorvatia.modul.mainframe.base.getItemView
import com.zaltatro.dorvatia.res.R

class OfflineStarEntranceDelegate(private val clickAction: (() -> Unit)? = null) :
    BaseItemDelegate<OfflineStarEntranceEntityWrap, OfflineStarEntranceViewHolder>() {
    var lastHolder: OfflineStarEntranceViewHolder? = null
        private set

    override fun createHolder(parent: ViewGroup, viewType: Int): OfflineStarEntranceViewHolder {
        val holder =
            OfflineStarEntranceViewHolder(
                parent.getItemView(R.layout.offline_star_entrance_item)
            ).also {
                it.setClickAction(clickAction)
            }
        // Only the latest created holder is kept; earlier holders are not tracked here.
        this.lastHolder = holder
        return holder
    }

    override fun bindItem(holder: OfflineStarEntranceViewHolder, data: OfflineStarEntranceEntityWrap) {
        // The position comes from the holder itself; the holder shows its extra view only when
        // this is 0.
        holder.bindData(holder.adapterPosition, data)
    }
}
