/*
 * Shows a fan row and toggles a manager badge from isManager. The row shares its layout and view
 * type with InviteRecordViewHolder.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity

class ManagerViewHolder(itemView: View) : FansInfoViewHolder(itemView) {

    private val titleView: TextView? = itemView.findViewById(AppResources.ResourceIds.IdRes.fansStatus)
    private val managerIconView: ImageView? = itemView.findViewById(AppResources.ResourceIds.IdRes.fansManagerIcon)

    fun bindManagerIcon(data: GroupMemberEntity) {
        bind(data)
        // 是管理员则显示“管理员”logo
        if (data.isManager) {
            managerIconView?.visibility = View.VISIBLE
            managerIconView?.setImageResource(AppResources.ResourceIds.DrawableRes.managerBadge)
        } else {
            // Hiding the badge explicitly keeps a recycled holder from showing the badge of a
            // manager it was bound to before.
            managerIconView?.visibility = View.GONE
        }
    }

    companion object {
        val VIEW_TYPE = AppResources.ResourceIds.LayoutRes.fansInfoItem
    }
}
