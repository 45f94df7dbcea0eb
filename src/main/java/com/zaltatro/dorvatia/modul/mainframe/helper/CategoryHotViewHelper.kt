/*
 * Shows a category card's popularity count and rearranges the card's views around it, doing
 * nothing unless LiveStreamPreloadConfig.isLiveRoomCardEnabled is on. The count is written into
 * the title's name view, with a unit (万 or 亿) in the subtitle view, and the divider is shown only
 * while the count is positive. updateHotLayout switches the margins and RelativeLayout rules
 * between a hot and a no-hot arrangement. The divider view's tag holds which arrangement is
 * current: computeHotState reads it and the two apply methods write it, so margins change only
 * when the state flips. updateRightMargin then reserves room on the flag view's right for the
 * divider and the formatted count.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.modul.mainframe.ui.TitleViews

object CategoryHotViewHelper {

    /**
     * Any null argument makes this a no-op, and so does a missing divider, which anchors the hot
     * arrangement and holds the state tag.
     */
    @JvmStatic
    fun updateHotLayout(info: CategoryBaseInfo?, layoutFlag: View?, layout: View?, nickView: View?, titleViews: TitleViews?) {
        if (info == null || layoutFlag == null || layout == null || nickView == null || titleViews == null) {
            return
        }

        // Traced cases: tag false with hot 5 gives (true, true) and applies the hot margins. Tag
        // true with hot 0 gives (true, false) and restores the no-hot margins. Tag true with hot
        // 5, or tag false with hot 0, gives (false, _) and leaves the views as they are.
        val (shouldChangeMargins, shouldApplyHotMargins) = computeHotState(info, titleViews)
        if (!shouldChangeMargins) return

        val divider = titleViews.getDividerView() ?: return
        if (shouldApplyHotMargins) {
            applyHotMargins(layoutFlag, layout, nickView, divider)
        } else {
            applyNoHotMargins(layoutFlag, layout, nickView, divider)
        }
    }

    // The divider's tag remembers whether the hot layout is currently applied
    private fun computeHotState(info: CategoryBaseInfo, titleViews: TitleViews): Pair<Boolean, Boolean> {
        var shouldChangeMargins = false
        var shouldApplyHotMargins = false

        if (!LiveStreamPreloadConfig.isLiveRoomCardEnabled) {
            return Pair(false, false)
        }

        titleViews.getDividerView()?.let {
            // A divider with no Boolean tag counts as being in the no-hot arrangement.
            val lastShouldShow = it.tag as? Boolean ?: false
            if (info.hot > 0) {
                if (!lastShouldShow) {
                    shouldChangeMargins = true
                }
            } else {
                shouldChangeMargins = lastShouldShow
            }
            // This is read only when shouldChangeMargins is true, and in both such cases the
            // target is the inverse of the stored state.
            shouldApplyHotMargins = !lastShouldShow
        }

        return Pair(shouldChangeMargins, shouldApplyHotMargins)
    }

    /**
     * No-hot arrangement: 9dp under layout, the nickname no longer ends at layout and keeps an 8dp
     * right margin, and the flag sits just before layout.
     */
    private fun applyNoHotMargins(layoutFlag: View, layout: View, nickView: View, divider: View) {
        val layoutParams = layout.layoutParams
        if (layoutParams is MarginLayoutParams) {
            layoutParams.bottomMargin = DisplayUtils.dipToPx(layout.context, 9f)
        }

        val nicknameParams = nickView.layoutParams
        if (nicknameParams is RelativeLayout.LayoutParams) {
            nicknameParams.removeRule(RelativeLayout.START_OF)
            nicknameParams.rightMargin = DisplayUtils.dipToPx(nickView.context, 8f)
        }

        val flagParams = layoutFlag.layoutParams
        if (flagParams is RelativeLayout.LayoutParams) {
            flagParams.addRule(RelativeLayout.START_OF, layout.id)
        }

        divider.tag = false
    }

    /**
     * Hot arrangement: 33dp under layout, the nickname ends at layout with a 6dp right margin, and
     * the flag sits before the divider rather than before layout.
     */
    private fun applyHotMargins(layoutFlag: View, layout: View, nickView: View, divider: View) {
        val layoutParams = layout.layoutParams
        if (layoutParams is MarginLayoutParams) {
            layoutParams.bottomMargin = DisplayUtils.dipToPx(layout.context, 33f)
        }

        val nicknameParams = nickView.layoutParams
        if (nicknameParams is RelativeLayout.LayoutParams) {
            nicknameParams.addRule(RelativeLayout.START_OF, layout.id)
            nicknameParams.rightMargin = DisplayUtils.dipToPx(nickView.context, 6f)
        }

        val flagParams = layoutFlag.layoutParams
        if (flagParams is RelativeLayout.LayoutParams) {
            flagParams.addRule(RelativeLayout.START_OF, divider.id)
        }

        divider.tag = true
    }

    /**
     * Right margin in px = (0 if the divider is GONE, otherwise the divider's right margin + the
     * width of the formatted count in the name view's paint + 10dp) + 8dp. Example at density 2
     * with a 4px divider margin and 30px of text: 4 + 30 + 20 + 16 = 70px.
     */
    @JvmStatic
    fun updateRightMargin(info: CategoryBaseInfo?, layoutFlag: View?, titleViews: TitleViews?) {
        if (!LiveStreamPreloadConfig.isLiveRoomCardEnabled) return
        if (info == null || layoutFlag == null || titleViews == null) return
        val dividerView = titleViews.getDividerView() ?: return
        val nameView = titleViews.getNameView() ?: return

        val hotMarginWidth: Float = if (dividerView.visibility == View.GONE) {
            0f
        } else {
            val params = dividerView.layoutParams
            val marginWidth = if (params is MarginLayoutParams) params.rightMargin else 0
            val contentWidth = nameView.paint?.measureText(NumberFormatter.formatCountWShort(info.hot.toLong())) ?: 0f
            marginWidth + contentWidth + DisplayUtils.dipToPx(nameView.context, 10f)
        }

        val rightMargin = hotMarginWidth + DisplayUtils.dipToPx(nameView.context, 8f)

        val flagParams = layoutFlag.layoutParams
        if (flagParams is MarginLayoutParams) {
            flagParams.rightMargin = rightMargin.toInt()
        }
    }

    /**
     * The divider and descView are shown exclusively: a positive count shows the divider and hides
     * the description, otherwise the reverse.
     */
    @JvmStatic
    fun updateHotVisibility(
        info: CategoryBaseInfo?,
        nameView: TextView?,
        subtitleView: TextView?,
        dividerView: View?,
        descView: View?
    ) {
        if (!LiveStreamPreloadConfig.isLiveRoomCardEnabled) return
        if (info == null || nameView == null || descView == null || subtitleView == null || dividerView == null) return

        val showHot = bindHotText(info, nameView, subtitleView)
        setVisibilitySafe(dividerView, if (showHot) View.VISIBLE else View.GONE)
        setVisibilitySafe(descView, if (showHot) View.GONE else View.VISIBLE)
    }

    /**
     * Unlike updateHotVisibility, this toggles only the divider and leaves any description view as
     * it is. If any of the three views is missing, nothing is bound.
     */
    @JvmStatic
    fun updateHotVisibilityFromHolder(info: CategoryBaseInfo?, titleViews: TitleViews?) {
        if (!LiveStreamPreloadConfig.isLiveRoomCardEnabled) return
        if (info == null || titleViews == null) return
        titleViews.let {
            val nameView = it.getNameView() ?: return
            val subtitleView = it.getSubtitleView() ?: return
            val dividerView = it.getDividerView() ?: return
            val showHot = bindHotText(info, nameView, subtitleView)
            setVisibilitySafe(dividerView, if (showHot) View.VISIBLE else View.GONE)
        }
    }

    private fun bindHotText(
        info: CategoryBaseInfo,
        nameView: TextView,
        subtitleView: TextView
    ): Boolean {
        // A count of zero or below hides the number and the unit subtitle, and
        // callers get false so they hide the divider.
        if (info.hot <= 0) {
            setVisibilitySafe(nameView, View.GONE)
            setVisibilitySafe(subtitleView, View.GONE)
            return false
        }
        val count = info.hot
        nameView.text = formatHotCount(count)
        setVisibilitySafe(nameView, View.VISIBLE)
        // Counts below 10000 have no unit, so the subtitle is hidden for them.
        val unit = hotUnit(count)
        if (unit.isNotEmpty()) {
            subtitleView.text = unit
            setVisibilitySafe(subtitleView, View.VISIBLE)
        } else {
            setVisibilitySafe(subtitleView, View.GONE)
        }
        return true
    }

    /**
     * The thresholds must match hotUnit. Examples: 9999 shows "9999" with no unit, and 25000
     * divides to 2.5 and is shown with the unit 万. The division runs in Float before being widened
     * to Double.
     */
    private fun formatHotCount(count: Long): String = when {
        count < 10000 -> count.toString()
        count < 100000000 -> NumberFormatter.ONE_DECIMAL_FORMAT.format((count * 1.0f / 10000).toDouble())
        else -> NumberFormatter.ONE_DECIMAL_FORMAT.format((count * 1.0f / 100000000).toDouble())
    }

    /**
     * Writes visibility only when it differs from the current value, and ignores a null view.
     */
    @JvmStatic
    fun setVisibilitySafe(view: View?, visibility: Int) {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    /**
     * Returns the unit that goes with formatHotCount's scaled number for the same count.
     */
    private fun hotUnit(count: Long): String = when {
        count < 10000 -> ""
        count < 100000000 -> "万"
        else -> "亿"
    }
}
