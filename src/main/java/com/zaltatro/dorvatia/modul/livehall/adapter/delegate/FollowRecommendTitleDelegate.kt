/*
 * A list-item delegate for a section header row. createHolder inflates the title layout, and
 * bindItem copies the entity's title into its text view each time a row is bound.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.delegate

import android.view.ViewGroup
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowRecommendTitleEntity
import com.zaltatro.dorvatia.modul.mainframe.base.BaseItemDelegate
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder
import com.zaltatro.dorvatia.modul.mainframe.base.getItemView
import com.zaltatro.dorvatia.res.R

class FollowRecommendTitleDelegate : BaseItemDelegate<FollowRecommendTitleEntity, BaseViewHolder>() {


    override fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = parent.getItemView(R.layout.follow_recommend_title_item)
        return BaseViewHolder(itemView)
    }

    override fun bindItem(holder: BaseViewHolder, data: FollowRecommendTitleEntity) {
        // Rebinding a recycled holder overwrites the previous title here.
        holder.setText(R.id.follow_recommend_title, data.title)
    }
}
