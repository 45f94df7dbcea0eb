/*
 * Shows one ContentEntity as a card with an icon, a title and a subtitle, and reports the show.
 * The card background comes from the entity's color string or from a day or night drawable.
 * bind(SlideBarAdapter) then pads the card by its span index, so neighbouring cards split the
 * gutter.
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
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.MoreTabReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.SlideBarAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity.ContentEntity

internal class IconTextViewHolder(itemView: View) : MoreTabViewHolder(itemView) {

    private val backgroundView = itemView.findViewById<View>(AppResources.IdRes.more_tab_card)

    // "图标"
    private val iconView = itemView.findViewById<ImageView>(AppResources.IdRes.more_tab_icon)

    // "文本", 用于标题
    private val titleView = itemView.findViewById<TextView>(AppResources.IdRes.more_tab_title)

    // "文本", 用于副标题
    private val subtitleView = itemView.findViewById<TextView>(AppResources.IdRes.more_tab_subtitle)

    fun bindContent(contentEntity: ContentEntity?) {
        // A blank or null entry only hides the card; the icon, texts and padding keep their last
        // values and nothing is reported.
        if (contentEntity == null || contentEntity.isBlankItem) {
            backgroundView?.visibility = View.GONE
            return
        }
        backgroundView?.visibility = View.VISIBLE

        // Icons here load at 36dp square.
        val iconSize = DisplayUtils.dipToPx(itemView.context, 36f)
        ImageLoader.with2(itemView.context)
            .load(ImageUrlUtils.toImageUrl(contentEntity.icon))
            .targetSize(iconSize, iconSize)
            .placeholder(AppResources.ColorIds.more_tab_icon_placeholder)
            .into(iconView)

        titleView?.text = contentEntity.title
        subtitleView?.text = contentEntity.subTitle

        if (TextUtils.isEmpty(contentEntity.backgroundUrl)) {
            // 非夜间模式背景
            var drawable = AppResources.DrawableRes.more_tab_card_bg
            // The night drawable is used only when night mode is on and
            // LiveRoomInOneStaticCache.isArtPkRunning() is false. If both are true, the day
            // drawable is kept.
            if (NightModeManager.getInstance().isNightMode && !LiveRoomInOneStaticCache.isArtPkRunning()) {
                // 夜间模式背景
                drawable = AppResources.DrawableRes.more_tab_card_bg_night
            }
            backgroundView?.setBackgroundResource(drawable)
        } else {
            // 后台配置为背景色
            try {
                backgroundView?.setBackgroundColor(Color.parseColor(contentEntity.backgroundUrl))
            } catch (e: Exception) {
                // A color string that Color.parseColor rejects falls back to the same day or night
                // choice as an empty value.
                val fallback = if (NightModeManager.getInstance().isNightMode && !LiveRoomInOneStaticCache.isArtPkRunning()) {
                    AppResources.DrawableRes.more_tab_card_bg_night
                } else {
                    AppResources.DrawableRes.more_tab_card_bg
                }
                backgroundView?.setBackgroundResource(fallback)
            }
        }
        MoreTabReporter.recordContentShow(contentEntity)
    }

    /**
     * This override does not call super, so it only sets padding from the span index and does not
     * store the adapter.
     */
    override fun bind(slideBarAdapter: SlideBarAdapter) {
        applyEdgePadding(slideBarAdapter.getSpanIndex(position) == 0)
    }

    /**
     * For the first span, start padding is 10dp and end padding is 3dp; otherwise start is 3dp and
     * end is 10dp. Top is always 0 and bottom always 10dp, so a second-column card gets (3dp, 0,
     * 10dp, 10dp) in pixels.
     */
    fun applyEdgePadding(isFirst: Boolean) {
        val normalPadding = DisplayUtils.dipToPx(itemView.context, 10f)
        val compactPadding = DisplayUtils.dipToPx(itemView.context, 3f)
        val startPadding = if (isFirst) normalPadding else compactPadding
        val endPadding = if (!isFirst) normalPadding else compactPadding

        itemView.setPadding(startPadding, 0, endPadding, normalPadding)
    }
}
