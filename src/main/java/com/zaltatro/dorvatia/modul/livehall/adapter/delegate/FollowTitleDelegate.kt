/*
 * Renders the follow page header with its title, the count of anchors online and an optional sort
 * description that also serves as a clickable control. The click listener is attached once at
 * holder creation. Binding only updates text and visibility, and taps are throttled before
 * reaching the optional callback.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.delegate

import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.livehall.adapter.entity.FollowTitleEntity
import com.zaltatro.dorvatia.modul.mainframe.base.BaseItemDelegate
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder
import com.zaltatro.dorvatia.modul.mainframe.base.getItemView

class FollowTitleDelegate(private val callback: TitleClickCallback? = null) : BaseItemDelegate<FollowTitleEntity, BaseViewHolder>() {
    override fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.getItemView(ResourceIds.LayoutIds.followTitleItem)).apply {
            // 排序说明点击，经防重复点击判断后回调
            findView<View>(ResourceIds.ViewIds.followSortDesc)?.setOnClickListener {
                // Repeated taps are dropped while ClickThrottle refuses.
                if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
                callback?.onTitleClick(it)
            }
        }
    }

    override fun bindItem(holder: BaseViewHolder, data: FollowTitleEntity) {
        holder.apply {
            setText(ResourceIds.ViewIds.followTitle, data.title)
            // For example, a followLiveCount of 3 shows as "3个主播在线".
            setText(ResourceIds.ViewIds.followLiveCount, "${data.followLiveCount}个主播在线")
            // A null or empty description hides the view, so there is nothing to tap. The else
            // branch must show it again, since a recycled holder may have hidden it for an earlier
            // item.
            if (data.sortDesc.isNullOrEmpty()) {
                setGone(ResourceIds.ViewIds.followSortDesc, true)
            } else {
                setText(ResourceIds.ViewIds.followSortDesc, data.sortDesc)
                setGone(ResourceIds.ViewIds.followSortDesc, false)
            }
        }
    }

    /**
     * 标题点击回调接口
     */
    interface TitleClickCallback {
        fun onTitleClick(view: View)
    }
}
