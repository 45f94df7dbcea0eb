/*
 * One row that shows either an offline star entrance or a callback star item, chosen by the
 * entity's type at bind time. Both sub-views live in the same row, and each handled bind makes one
 * visible and hides the other. The click callback is handed to the offline entrance holder.
 * release dismisses the pop-up tips of the callback star holder.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineStarEntranceEntity
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity
import com.zaltatro.dorvatia.callbackstar.viewholder.CallbackStarViewHolder2
import com.zaltatro.dorvatia.res.R

class StarEntranceViewHolder(itemView: View, private val source: Int) : RecyclerView.ViewHolder(itemView) {
    private var clickCallback: (() -> Unit)? = null
    private val offlineEntranceRoot: View = itemView.findViewById(R.id.offline_entrance_root)
    private val offlineEntrance = OfflineStarItemViewHolder(offlineEntranceRoot)
    private val callbackStarRoot: View = itemView.findViewById(R.id.callback_star_item_root)

    /**
     * Property initialisers run in textual order, so the callback root is already hidden when
     * CallbackStarViewHolder2 is constructed below.
     */
    init {
        callbackStarRoot.visibility = View.GONE
    }

    private val callbackStarHolder: CallbackStarViewHolder2 = CallbackStarViewHolder2(callbackStarRoot, source)

    fun setClickCallback(callback: (() -> Unit)?) {
        clickCallback = callback
        // Only the offline entrance receives the callback; the callback star holder is not given
        // it.
        offlineEntrance.clickAction = callback
    }

    /**
     * An entity of any other type changes nothing, leaving the previous visibility and content.
     */
    fun bind(flag: Boolean, starList: CallbackStarListEntity?, position: Int, singleEntity: BaseEntity) {
        if (singleEntity is OfflineStarEntranceEntity) {
            offlineEntranceRoot.visibility = View.VISIBLE
            callbackStarRoot.visibility = View.GONE
            offlineEntrance.bindData(position, singleEntity, singleEntity.offlineStarCount)
        } else if (singleEntity is CallbackStarListEntity.CallbackStarSingleEntity) {
            offlineEntranceRoot.visibility = View.GONE
            callbackStarRoot.visibility = View.VISIBLE
            // The inner list is passed, or null when starList is null, while flag is forwarded
            // unchanged and the last argument is always true.
            callbackStarHolder.bindEntity(flag, if (starList == null) null else starList.list, singleEntity, true)
        }
    }

    fun release() {
        callbackStarHolder.dismissPopTips()
    }
}
