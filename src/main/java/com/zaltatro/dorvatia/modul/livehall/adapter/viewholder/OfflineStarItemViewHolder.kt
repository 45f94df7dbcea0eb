/*
 * Shows the offline star entrance as a row: a count of resting anchors, a tip line, up to three
 * circular avatars and a badge for more. bindData fills the text and avatars from the entity. The
 * click listener set in init calls whatever clickAction holds at tap time, so the action can be
 * assigned after construction.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineStarEntranceEntity
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder
import com.zaltatro.dorvatia.res.R

/**
 * 离线主播条目，显示休息主播数量、提示和头像
 */
class OfflineStarItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val countView: TextView? = itemView.findViewById(R.id.offline_star_count)
    private val tipsView: TextView? = itemView.findViewById(R.id.offline_star_tips)

    //头像最多3个，超过3个主播时显示
    private val badgeView: ImageView? = itemView.findViewById(R.id.offline_star_more)
    /**
     * Three avatar slots; their number caps how many details are shown.
     */
    private val logoViews: Array<ImageView>? = arrayOf(
            itemView.findViewById(R.id.offline_star_logo1),
            itemView.findViewById(R.id.offline_star_logo2),
            itemView.findViewById(R.id.offline_star_logo3)
    )
    var clickAction: (() -> Unit)? = null

    init {
        itemView.setOnClickListener {
            // Taps that ClickThrottle rejects within its 500 ms window are ignored.
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            clickAction?.invoke()
        }
    }

    fun bindData(position: Int, data: OfflineStarEntranceEntity?, totalCount: Int) {
        // A null entity leaves all views as they were.
        data?.let {
            // For example, totalCount 5 shows 5位休息主播; the count comes from the caller, not from
            // details.
            countView?.text = "${totalCount}位休息主播"
            tipsView?.text = it.tips
            updateLogos(it, totalCount)
        }
    }

    private fun updateLogos(entity: OfflineStarEntranceEntity, totalCount: Int) {
        // All avatars are hidden first, so slots beyond the new count do not keep older pictures
        // visible.
        logoViews?.forEach { it.isVisible = false }
        val maxCount = logoViews?.size ?: 0
        if (maxCount <= 0) return
        logoViews?.let { views ->
            val details = entity.details
            // For example, 5 details fill 3 slots and 2 details fill 2.
            val count = minOf(maxCount, details.size)
            // An empty details list hides the badge and returns here.
            if (count <= 0) {
                badgeView?.isVisible = false
                return
            }
            for (index in 0 until count) {
                val detail = details[index]
                views[index].let { logoView ->
                    logoView.isVisible = true
                    val existKey = logoView.tag
                    // The tag holds the URL last loaded into this view, so rebinding with the same
                    // URL skips a reload.
                    if (existKey == null || existKey != detail.userLogo) {
                        ImageLoader.with2(logoView.context)
                                .buildRequest(
                                        ImageUrlHelper.getSizedUrl(
                                                detail.userLogo,
                                                "100x100"
                                        )
                                )
                                .circle()
                                .placeholder(R.drawable.offline_star_default_logo)
                                .border(
                                        DisplayUtils.dip2px(logoView.context, 0.5f),
                                        ContextCompat.getColor(
                                                logoView.context,
                                                R.color.offline_star_logo_border
                                        )
                                )
                                .into(logoView)
                        logoView.tag = detail.userLogo
                    }
                }
            }
            // The badge needs more than three anchors in total and all three slots filled; for
            // example, totalCount 5 with 4 details shows it, while totalCount 5 with 2 details
            // hides it.
            if (totalCount > 3 && count >= 3) {
                badgeView?.isVisible = true
            } else {
                badgeView?.isVisible = false
            }
        }
    }
}
