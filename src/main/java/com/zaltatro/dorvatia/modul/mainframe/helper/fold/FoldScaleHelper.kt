/*
 * Sizes home grid items for an unfolded foldable screen while the fold-fix switch is on. Callers
 * get grid settings from resolveColumnCount and resolveItemRatio, and size views with
 * applyDefaultScale or applyScale. Unless isExpandAllowed holds, each of these returns the
 * caller's default or returns false without touching any view. All sizes come from calcItemWidth,
 * which splits the cached screen width into four columns, so every scaled view gets the same
 * width.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.fold

import android.view.View
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableDetector
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale

object FoldScaleHelper {
    private const val COLUMN_COUNT = 4
    private val mExpandRoomScale: RoomScale by lazy { RoomScale(168, 221) }
    /**
     * Pixel values are computed once, at first use, with the density of that moment.
     */
    private val mDefaultItemWidth: Int by lazy { DisplayUtil.dpToPx(168) }
    private val mFoldExpandEdgeMargin: Int by lazy { DisplayUtil.dpToPx(15) }
    private val mFoldExpandDividerWidth: Int by lazy { DisplayUtil.dpToPx(10) }

    /**
     * Read once on first use, so a later change to the switch is not seen for the rest of the
     * process.
     */
    private val mFixEnable: Boolean by lazy { FAConstant.isFoldScreenHomeFixEnabled() }

    @JvmStatic
    fun isFoldEnabled(): Boolean = mFixEnable

    @JvmStatic
    fun isExpandAllowed(): Boolean = isFoldEnabled() && FoldableDetector.isFoldableScreen()

    @JvmStatic
    fun isCompactFold(): Boolean = isFoldEnabled() && FoldableDetector.isFoldableModel()

    @JvmStatic
    fun resolveColumnCount(defaultCount: Int): Int = if (isExpandAllowed()) COLUMN_COUNT else defaultCount

    @JvmStatic
    fun resolveItemRatio(defaultRatio: Float): Float {
        if (!isExpandAllowed()) return defaultRatio
        // Expanded width over the 168dp default: at density 3 and 1800 px width, 405 / 504 ≈ 0.80.
        return calcItemWidth() * 1.0f / mDefaultItemWidth
    }

    @JvmStatic
    fun applyDefaultScale(vararg views: View): Boolean {
        if (views.isEmpty() || !isExpandAllowed()) return false
        layoutViews(mExpandRoomScale, null, *views)
        return true
    }

    @JvmStatic
    fun applyScale(roomScale: RoomScale?, coverView: View?, vararg views: View): Boolean {
        if (roomScale == null || views.isEmpty() || !isExpandAllowed()) return false
        layoutViews(roomScale, coverView, *views)
        return true
    }

    // Width of one item when the expanded screen is split into COLUMN_COUNT columns.
    private fun calcItemWidth(): Int {
        val screenWidth = FoldableDetector.cacheScreenWidth(AppFacade.getApplication())
        // Example at density 3: (1800 - 2*45 - 3*30) / 4 = 405 px; integer division drops any
        // remainder.
        return (screenWidth - mFoldExpandEdgeMargin * 2 - mFoldExpandDividerWidth * (COLUMN_COUNT - 1)) / COLUMN_COUNT
    }

    private fun layoutViews(roomScale: RoomScale, coverView: View?, vararg views: View) {
        val ratio = roomScale.widthHeightRate
        val w = calcItemWidth()
        // Height follows the scale's width-to-height rate and is truncated toward zero.
        val h = (w / ratio).toInt()
        // The cover view gets only the new width, while every view in views also gets the height.
        setViewSize(coverView, w, h, false)
        for (v in views) {
            setViewSize(v, w, h, true)
        }
    }

    private fun setViewSize(view: View?, width: Int, height: Int, setHeight: Boolean) {
        if (view == null) return
        // Views that have no layout params yet are skipped; assigning lp back makes the view lay
        // out again.
        val lp = view.layoutParams ?: return
        lp.width = width
        if (setHeight) lp.height = height
        view.layoutParams = lp
    }
}
