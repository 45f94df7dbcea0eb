/*
 * A list-item delegate for a fixed prompt row with nothing to bind. A tap records a statistics
 * event and then asks LiveBaseManager to post a main-page change toward home.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.delegate

import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.LookMoreEntity
import com.zaltatro.dorvatia.modul.mainframe.base.BaseItemDelegate
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder
import com.zaltatro.dorvatia.modul.mainframe.base.getItemView
import com.zaltatro.dorvatia.res.R

/*
    看看其他主播
 */
class LookMoreDelegate: BaseItemDelegate<LookMoreEntity, BaseViewHolder>() {
    override fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = parent.getItemView(R.layout.look_more_item)
        return BaseViewHolder(itemView)
    }

    /**
     * Left empty because the row's content is fixed in its layout.
     */
    override fun bindItem(holder: BaseViewHolder, data: LookMoreEntity) {

    }

    override fun onBindExtra(holder: BaseViewHolder, view: View, data: LookMoreEntity, position: Int) {
        super.onBindExtra(holder, view, data, position)

        // The event is logged first and the page change is posted after it; neither step uses the
        // row's entity or position.
        StatisticsEvents.onEvent(view.context, "fx_flpg_skip_button_click")
        LiveBaseManager.getInstance().postMainPageChangeEventAboutHome()
    }

}
