/*
 * Builds the badge row holder. It looks up the badge text view and, only when that view is found,
 * gives it a rounded, stroked GradientDrawable background. The badge view is then the holder's
 * only clickable view.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.Stroke
import com.zaltatro.dorvatia.allinone.resource.ResourceIds

class BadgeViewHolder : MoreTabViewHolder {
    private var badgeView: TextView? = null

    constructor(itemView: View) : super(itemView) {
        badgeView = itemView.findViewById(ResourceIds.IdRes.more_tab_badge_text)

        if (badgeView != null) {
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            val style = Stroke(0.5f, ResourceIds.ColorIds.more_tab_badge_stroke)
            // The stroke width, dash width and dash gap are taken in dp from the Stroke style and
            // converted to pixels. The width is truncated to Int: for example, 0.5dp at density
            // 3.0 is 1.5px, which becomes 1.
            drawable.setStroke(
                DisplayUtil.dpToPx(style.width).toInt(),
                style.color3, DisplayUtil.dpToPx(style.dashWidth),
                DisplayUtil.dpToPx(style.dashGap)
            )
            // The same 13dp radius, converted to pixels, rounds every corner.
            drawable.setCornerRadius(DisplayUtil.dpToPx(13f))
            badgeView!!.background = drawable
        }
    }

    override fun getClickableViews(): Array<View?> {
        return arrayOf(badgeView)
    }
}
