/*
 * Shows one ContentEntity as a compact row with an icon, a title, a divider and an optional
 * colored background, then reports the show through MoreTabReporter. A null or blank entity hides
 * the background and divider instead.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.MoreTabReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity.ContentEntity

internal class CompactViewHolder(itemView: View) : MoreTabViewHolder(itemView) {

    private val backgroundView = itemView.findViewById<View>(AppResources.IdRes.more_tab_background)
    private val dividerView = itemView.findViewById<View>(AppResources.IdRes.more_tab_divider)

    // "图标"
    private val iconView = itemView.findViewById<ImageView>(AppResources.IdRes.more_tab_icon)

    // "文本", 用于标题
    private val titleView = itemView.findViewById<TextView>(AppResources.IdRes.more_tab_title)

    /**
     * Holders are reused, so every visibility is set on each call. The early return leaves the
     * icon and title from the previous binding in place and skips reporting.
     */
    fun bindContent(contentEntity: ContentEntity?) {
        if (contentEntity == null || contentEntity.isBlankItem) {
            backgroundView?.visibility = View.GONE
            dividerView?.visibility = View.GONE
            return
        }
        dividerView?.visibility = View.VISIBLE

        // The icon is requested at 28dp square, converted to pixels for the current display.
        val iconSize = DisplayUtils.dipToPx(itemView.context, 28f)
        ImageLoader.with2(itemView.context)
            .load(ImageUrlUtils.toImageUrl(contentEntity.icon))
            .targetSize(iconSize, iconSize)
            .placeholder(AppResources.ColorIds.more_tab_icon_placeholder)
            .into(iconView)

        titleView?.text = contentEntity.title

        // backgroundUrl carries a color string for Color.parseColor, such as "#FF3366". An empty
        // value, or one that throws, hides the background rather than leaving an old color
        // showing.
        if (TextUtils.isEmpty(contentEntity.backgroundUrl)) {
            backgroundView?.visibility = View.GONE
        } else {
            // 后台配置为背景色
            try {
                backgroundView?.setBackgroundColor(Color.parseColor(contentEntity.backgroundUrl))
                backgroundView?.visibility = View.VISIBLE
            } catch (e: Exception) {
                backgroundView?.visibility = View.GONE
            }
        }
        MoreTabReporter.recordContentShow(contentEntity)
    }
}
