/*
 * A list-item delegate for a login prompt row. It inflates the row layout and binds no entity
 * data. A tap opens the login screen through DorvatiaRouter, and ClickThrottle limits how often
 * taps go through.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.delegate

import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowLoginEntity
import com.zaltatro.dorvatia.modul.mainframe.base.BaseItemDelegate
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder
import com.zaltatro.dorvatia.modul.mainframe.base.getItemView
import com.zaltatro.dorvatia.res.R

/*
    跳转登录
 */
class FollowLoginDelegate: BaseItemDelegate<FollowLoginEntity, BaseViewHolder>() {
    override fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = parent.getItemView(R.layout.follow_login_item)
        return BaseViewHolder(itemView)
    }

    /**
     * Empty because the row's content comes from its layout; nothing from the entity is shown.
     */
    override fun bindItem(holder: BaseViewHolder, data: FollowLoginEntity) {

    }

    override fun onBindExtra(holder: BaseViewHolder, view: View, data: FollowLoginEntity, position: Int) {
        super.onBindExtra(holder, view, data, position)
        // Taps inside the throttle window are dropped, so rapid clicks open login only once.
        if (ClickThrottle.tryAcquire1000ms()) {
            // The fixed entrance value is passed through unchanged to the router together with the
            // tapped view's context.
            DorvatiaRouter.startLoginWithEntrance(
                    view.context,
                    7
            )
        }
    }

}
