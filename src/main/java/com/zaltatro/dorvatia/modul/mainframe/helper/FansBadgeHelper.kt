/*
 * Renders a fan badge as a FansPlateSpan inside a TextView, and renders intimacy text as a rounded
 * label. bindIntimacyVo builds the badge data from an IntimacyVo: colors and an icon URL come from
 * the FansPlateManager config for the plate, or from FansPlateHelper's local style when there is
 * no config. Colors are normalized to start with '#', and unlit badges get fixed grey colors.
 * loadBadgeImage fetches the icon URL when there is one, and showSpannedBadge draws the span once
 * the image succeeds or fails. On IntimacyInfo, title holds the icon URL, and subtitle, desc, name
 * and remark hold the name, level, background-start and background-end colors.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.Stroke
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateManager
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.widget.FansPlateSpan

object FansBadgeHelper {

    /**
     * Draws immediately with the icon and colors already on info. No image is loaded here.
     */
    @JvmStatic
    fun bindFansBadge(view: TextView, info: IntimacyInfo) {
        showSpannedBadge(view, info)
    }

    /**
     * A null view does nothing. Null or empty intimacy text hides the view.
     */
    @JvmStatic
    fun bindIntimacyText(view: TextView?, intimacyInfo: IntimacyInfoEntity?) {
        if (view == null) return
        val text: CharSequence? = intimacyInfo?.totalIntimacyText
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }

        view.visibility = View.VISIBLE
        // The background drawable is cached in the view's tag
        val background = if (view.getTag(ResourceIds.id.intimacy_background_tag) == null) {
            // A rounded 9.5dp background with a 0.5dp stroke, built once per view and reused on
            // later binds.
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                val color = AppFacade.getApplication().resources.getColor(ResourceIds.color.intimacy_background)
                setColor(color)
                cornerRadius = DisplayUtil.dpToPx(9.5f)
                val stroke = Stroke(0.5f, ResourceIds.color.intimacy_stroke)
                setStroke(
                    DisplayUtil.dpToPx(stroke.width).toInt(),
                    stroke.color3,
                    DisplayUtil.dpToPx(stroke.dashWidth),
                    DisplayUtil.dpToPx(stroke.dashGap)
                )
            }.also { view.setTag(ResourceIds.id.intimacy_background_tag, it) }
        } else {
            view.getTag(ResourceIds.id.intimacy_background_tag) as Drawable
        }
        view.background = background
        view.text = text
        // The text color comes from the view's context, while the background color above comes
        // from the application's resources.
        val color2 = view.context.resources.getColor(ResourceIds.color.intimacy_text)
        view.setTextColor(color2)
    }

    /**
     * view!! cannot throw here: a null view gives a null context, so buildBadgeInfo returns null
     * first. When no info is built (level 0 or below), the view is left untouched.
     */
    @JvmStatic
    fun bindIntimacyVo(view: TextView?, vo: IntimacyVo?) {
        buildBadgeInfo(view?.context, vo)?.let {
            loadBadgeImage(view!!, it)
        }
    }

    private fun loadBadgeImage(view: TextView, info: IntimacyInfo) {
        // No icon URL, so the badge is drawn at once with whatever icon the fallback style put on
        // info.
        if (info.title.isNullOrEmpty()) {
            showSpannedBadge(view, info)
        } else {
            ImageLoader.with2(view.context)
                .buildRequest(info.title)
                .addListener(object : ImageLoadCallback<Bitmap>() {
                    // The badge is drawn once per load: with the fetched bitmap as its icon on
                    // success, or without a new icon on error or cancellation.
                    override fun onResult(bitmap: Bitmap) {
                        val drawable = BitmapDrawable(view.context.resources, bitmap)
                        info.icon = drawable
                        showSpannedBadge(view, info)
                    }

                    override fun onError(canceled: Boolean) {
                        showSpannedBadge(view, info)
                    }
                })
                .start()
        }
    }

    private fun showSpannedBadge(view: TextView, info: IntimacyInfo) {
        val ss = SpannableStringBuilder(info.nameplateText)
        val fansPlateSpan = FansPlateSpan.Builder(view.context)
            .setIcon(info.icon)
            .setLevel(info.level)
            .setText(info.nameplateText)
            .setNameColor(info.subtitle)
            .setBgStartColor(info.name)
            .setBgEndColor(info.remark)
            .setLevelColor(info.desc)
            .setShowLevel(true)
            .setShowIcon(true)
            .setBadge(info.badge)
            .setLevelCode(info.levelCode)
            .setLightUp(info.lightUp)
            .build()
        // The span covers the whole nameplate text. The space is appended after setSpan, so with
        // SPAN_EXCLUSIVE_EXCLUSIVE it stays outside the span.
        ss.setSpan(fansPlateSpan, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.append(" ")
        view.text = ss
        view.visibility = View.VISIBLE
    }

    /**
     * "FF0000" becomes "#FF0000", while "#FF0000", empty strings and null are returned unchanged.
     */
    private fun withHashPrefix(s: String?): String? = s?.takeIf { it.isNotEmpty() && it[0] != '#' }?.let { "#$it" } ?: s

    /**
     * Returns null for a null context, a null vo, or a level of 0 or below. The config branch
     * supplies an icon URL to load, while the style branch supplies a ready drawable.
     */
    private fun buildBadgeInfo(context: Context?, vo: IntimacyVo?): IntimacyInfo? {
        if (context == null || vo == null || vo.level <= 0) return null
        val info = IntimacyInfo(context, vo)
        val config = FansPlateManager.getInstance().getPlateConfig(info.plateId, info.level, info.levelCode)
        if (config != null) {
            info.title = config.iconUrl
            info.subtitle = withHashPrefix(config.localNameColor)
            info.desc = withHashPrefix(config.levelNumColor)
            info.name = withHashPrefix(config.bgColorLeft)
            info.remark = withHashPrefix(config.bgColorRight)
        } else {
            val style = FansPlateHelper.getPlateStyle(context, info.levelCode, info.level)
            info.icon = style.icon
            info.subtitle = withHashPrefix(style.nameColor)
            info.desc = withHashPrefix(style.levelColor)
            info.name = withHashPrefix(style.bgColorLeft)
            info.remark = withHashPrefix(style.bgColorRight)
        }
        // Unlit badges override the name color with white and both background colors with grey,
        // keeping the level color and icon.
        if (!info.lightUp) {
            info.subtitle = "#FFFFFFFF"
            info.name = "#A6A6A6"
            info.remark = "#A6A6A6"
        }
        return info
    }
}
