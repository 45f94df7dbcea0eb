/*
 * Shows a fan row plus an invite status: 0 is waiting, 1 has joined, and 2 has refused.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder

import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.groupchat.setting.entity.InviteRecordEntity

class InviteRecordViewHolder(itemView: View) : FansInfoViewHolder(itemView) {

    private val statusView: TextView? = itemView.findViewById(AppResources.ResourceIds.IdRes.fansStatus)

    fun bindInviteRecord(data: InviteRecordEntity) {
        bind(data)
        // Status values other than 0, 1 and 2 leave statusView's text unchanged.
        if (data.status == 0) {
            statusView?.text = "等待接受"
        } else if (data.status == 1) {
            statusView?.text = "已入群"
        } else if (data.status == 2) {
            statusView?.text = "已拒绝"
        }
    }

    companion object {
        /**
         * ManagerViewHolder uses the same layout, so both report the same view type.
         */
        val VIEW_TYPE = AppResources.ResourceIds.LayoutRes.fansInfoItem
    }
}
