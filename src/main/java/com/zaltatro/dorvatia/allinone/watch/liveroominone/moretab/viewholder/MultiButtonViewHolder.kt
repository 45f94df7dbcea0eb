/*
 * Shows one ContentEntity as a row with an icon, a title and a subtitle, plus either up to two
 * action buttons or up to three small icons, and reports the show. The init block styles both
 * buttons once. bindContent hides the variable parts on every call and then shows only what the
 * entity supplies. getClickableViews adds both buttons, so MoreTabViewHolder forwards their clicks
 * too.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.Stroke
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.MoreTabReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity.ButtonEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity.ContentEntity

internal class MultiButtonViewHolder(itemView: View) : MoreTabViewHolder(itemView) {

    private val backgroundView = itemView.findViewById<View>(AppResources.IdRes.more_tab_background)

    // "图标"
    private val iconView = itemView.findViewById<ImageView>(AppResources.IdRes.more_tab_icon)

    // "文本", 用于标题
    private val titleView = itemView.findViewById<TextView>(AppResources.IdRes.more_tab_title)

    // "文本", 用于副标题
    private val subtitleView = itemView.findViewById<TextView>(AppResources.IdRes.more_tab_subtitle)

    // 小图标区域
    private val smallIconsRow = itemView.findViewById<View>(AppResources.IdRes.more_tab_small_icons)

    // 主按钮
    private val primaryButton = itemView.findViewById<TextView>(AppResources.IdRes.more_tab_primary_button)

    // 次按钮
    private val secondaryButton = itemView.findViewById<TextView>(AppResources.IdRes.more_tab_secondary_button)

    /**
     * These are fixed slots for small icons; entries in smallIcon past the third are never shown.
     */
    private val smallIconViews = arrayOf<ImageView?>(
        itemView.findViewById(AppResources.IdRes.more_tab_small_icon_1),
        itemView.findViewById(AppResources.IdRes.more_tab_small_icon_2),
        itemView.findViewById(AppResources.IdRes.more_tab_small_icon_3)
    )

    /**
     * The button backgrounds do not depend on the entity, so they are built once per holder rather
     * than on each bind.
     */
    init {
        // The primary button gets a filled shape with 12dp corners in the primary button color.
        primaryButton?.let {
            val backgroundDrawable =
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            backgroundDrawable.cornerRadius = DisplayUtil.dipToPx(12.0f)
            backgroundDrawable.setColor(
                AppFacade.getApplication().resources.getColor(AppResources.ColorIds.more_tab_primary_button_bg)
            )
            it.background = backgroundDrawable
        }

        secondaryButton?.let {
            val backgroundDrawable =
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            backgroundDrawable.cornerRadius = DisplayUtil.dipToPx(12.0f)

            // The secondary button is outlined instead of filled: it has 12dp corners and a stroke
            // whose width and dash values come from Stroke, each converted from dp to pixels.
            val stroke = Stroke(0.5f, AppResources.ColorIds.more_tab_secondary_button_stroke)
            backgroundDrawable.setStroke(
                DisplayUtil.dipToPx(stroke.width).toInt(), stroke.color,
                DisplayUtil.dipToPx(stroke.dashWidth), DisplayUtil.dipToPx(
                    stroke.dashGap
                )
            )
            it.background = backgroundDrawable
        }
    }

    fun bindContent(contentEntity: ContentEntity?) {
        // A null entity returns at once, so nothing is hidden and the previous binding stays on
        // screen.
        contentEntity ?: return

        val iconSize = DisplayUtils.dipToPx(itemView.context, 36f)
        val smallIconSize = DisplayUtils.dipToPx(itemView.context, 22f)
        ImageLoader.with2(itemView.context)
            .load(ImageUrlUtils.toImageUrl(contentEntity.icon))
            .targetSize(iconSize, iconSize)
            .placeholder(AppResources.ColorIds.more_tab_icon_placeholder)
            .into(iconView)

        titleView?.text = contentEntity.title
        subtitleView?.text = contentEntity.subTitle

        // An empty or unparseable color clears both the background and the padding. A valid one
        // such as "#202020" paints the background and adds 10dp padding on the left and right.
        if (TextUtils.isEmpty(contentEntity.backgroundUrl)) {
            backgroundView?.background = null
            backgroundView?.setPadding(0, 0, 0, 0)
        } else {
            // 后台配置为背景色
            try {
                backgroundView?.setBackgroundColor(Color.parseColor(contentEntity.backgroundUrl))
                backgroundView?.setPadding(
                    DisplayUtil.dipToPx(10),
                    0,
                    DisplayUtil.dipToPx(10),
                    0
                )
            } catch (e: Exception) {
                backgroundView?.background = null
                backgroundView?.setPadding(0, 0, 0, 0)
            }
        }

        // These resets are needed because the holder is reused: a row that had buttons must not
        // keep them when rebound to an entity with none.
        smallIconsRow?.visibility = View.GONE
        primaryButton?.visibility = View.GONE
        secondaryButton?.visibility = View.GONE

        // Buttons take priority over small icons. Any non-empty buttonGotoList skips the icons,
        // even if neither button turns out to be valid.
        val buttonEntityList = contentEntity.buttonGotoList
        if (buttonEntityList != null && buttonEntityList.isNotEmpty()) {
            bindButton(primaryButton, buttonEntityList[0])
            if (buttonEntityList.size > 1) {
                bindButton(secondaryButton, buttonEntityList[1])
            }
        } else {
            val smallIconList = contentEntity.smallIcon
            if (smallIconList != null && smallIconList.isNotEmpty()) {
                smallIconsRow?.visibility = View.VISIBLE
                // With a two-item list, slots 1 and 2 load images and slot 3 stays hidden; the
                // loop stops at the first index past the list.
                if (smallIconViews.size == 3) {
                    // Hide all icons first
                    smallIconViews.forEach { it?.visibility = View.GONE }
                    // Only show icons that are present in the list
                    for (i in smallIconViews.indices) {
                        if (smallIconList.size > i) {
                            smallIconViews[i]?.visibility = View.VISIBLE
                            ImageLoader.with2(itemView.context)
                                .load(ImageUrlUtils.toImageUrl(smallIconList[i]))
                                .targetSize(smallIconSize, smallIconSize)
                                .placeholder(AppResources.ColorIds.more_tab_small_icon_placeholder)
                                .into(smallIconViews[i])
                        } else {
                            break
                        }
                    }
                }
            }
        }
        MoreTabReporter.recordContentShow(contentEntity)
    }


    /**
     * The button stays GONE from the earlier reset unless both its title and its link are
     * non-empty. The link is only checked here, not stored.
     */
    private fun bindButton(textView: TextView?, button: ButtonEntity?) {
        button ?: return

        if (TextUtils.isEmpty(button.buttonTitle) || TextUtils.isEmpty(button.buttonGotoLink)) {
            return
        }

        textView?.visibility = View.VISIBLE
        textView?.text = button.buttonTitle
    }

    override fun getClickableViews(): Array<View?> {
        return arrayOf(itemView, primaryButton, secondaryButton)
    }
}
