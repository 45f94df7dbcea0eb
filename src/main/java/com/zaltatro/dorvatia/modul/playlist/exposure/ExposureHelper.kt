/*
 * Decides whether list item views show enough on screen to count as exposed, filters and groups
 * playlist items, and counts grid rows from span positions. The visibility checks measure how much
 * of a view's height, and in one case its width, falls inside its global visible rect and compare
 * that fraction with a ratio; getThreshold supplies 0.7 as that ratio. The helpers keep no state
 * and are exposed as static methods for Java callers.
 */
package com.zaltatro.dorvatia.modul.playlist.exposure

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo

class ExposureHelper {
    companion object ExposureChecker {

        @JvmStatic
        fun getThreshold(): Float {
            return 0.7f
        }

        @JvmStatic
        fun isViewVisible(view: View?, ratio: Float): Boolean? {
            if (view == null || view.visibility != View.VISIBLE || view.height <= 0) {
                return false
            }
            val visibleRect = Rect()
            if (!view.getGlobalVisibleRect(visibleRect)) {
                return false
            }
            // Fraction of the view's height on screen, e.g. a 200 px tall view with a 150 px tall
            // visible rect gives 0.75, which passes the 0.7 threshold.
            val visibleHeight = (visibleRect.bottom - visibleRect.top) * 1.0f / view.height
            // A ratio of zero or below accepts any view for which getGlobalVisibleRect returned
            // true.
            return ratio <= 0.0f || visibleHeight >= ratio
        }

        @JvmStatic
        fun isViewVisibleWithOffset(view: View?, ratio: Float, destY: Int): Boolean? {
            if (view == null || view.visibility != View.VISIBLE || view.height <= 0 || view.width <= 0) {
                return false
            }
            val visibleRect = Rect()
            // The flag is only ANDed into the result at the end, so the ratios below are computed
            // from the rect even when it reports nothing visible.
            val getGlobalVisibleFlag = view.getGlobalVisibleRect(visibleRect)
            val withinReverseVerticalRange: Boolean
            if (destY > 0) {
                val widthRatio = ratio <= 0.0f || (visibleRect.right - visibleRect.left) * 1.0f / view.width >= ratio
                // With a positive destY the bottom edge must also sit no lower than destY plus the
                // hidden share of the height, e.g. destY 1000, height 200, ratio 0.7 allows a
                // bottom of about 1060.
                val heightRatio = (ratio <= 0.0f || (visibleRect.bottom - visibleRect.top) * 1.0f / view.height >= ratio) && visibleRect.bottom <= destY + view.height * (1 - ratio)
                withinReverseVerticalRange = getGlobalVisibleFlag && widthRatio && heightRatio
            } else {
                val widthRatio = ratio <= 0.0f || (visibleRect.right - visibleRect.left) * 1.0f / view.width >= ratio
                val heightRatio = ratio <= 0.0f || (visibleRect.bottom - visibleRect.top) * 1.0f / view.height >= ratio
                withinReverseVerticalRange = getGlobalVisibleFlag && widthRatio && heightRatio
            }
            return withinReverseVerticalRange
        }

        @JvmStatic
        fun filterEnabled(items: List<PlaylistItemInfo?>?): List<PlaylistItemInfo> {
            // Always returns a new list, empty when the input is null; input order is kept and
            // null or non-playable entries are dropped.
            val availableItems: MutableList<PlaylistItemInfo> = ArrayList(0)
            items?.forEach { item ->
                if (item != null && item.playable) {
                    availableItems.add(item)
                }
            }
            return availableItems
        }

        @JvmStatic
        fun groupByRatio(items: List<PlaylistItemInfo?>?): Map<Float, List<PlaylistItemInfo>> {
            // Items are keyed by their ratio value; within a group input order is kept, but the
            // HashMap gives no order between groups.
            val groupMap: MutableMap<Float, MutableList<PlaylistItemInfo>> = HashMap()
            items?.forEach {
                if (it != null) {
                    if (groupMap.containsKey(it.ratio)) {
                        groupMap[it.ratio]?.add(it)
                    } else {
                        val list: MutableList<PlaylistItemInfo> = ArrayList(0)
                        list.add(it)
                        groupMap[it.ratio] = list
                    }
                }
            }
            // Logging only, and it does not change the returned map.
            if (AppLog.DEBUG) {
                groupMap.entries.forEach { entry ->
                    entry.value?.forEach { item ->
                        AppLog.debug("cjy", "--group_name=" + entry.key + "-" + item.roomId)
                    }
                }
            }
            return groupMap
        }

        /**
         * spanIndex 等于 0 的 item 视为一个曝光点，此时计数加一
         */
        @JvmStatic
        fun adjustSpanIndex(manager: RecyclerView.LayoutManager?, position: Int, allit: Int): Int {
            // Returns position unchanged unless the view currently laid out at allit is a grid
            // cell in span 0, then position plus one, e.g. position 3 becomes 4. A position with
            // no attached view, a non-grid layout or an exception leaves the value as passed.
            var offset = position
            try {
                if (manager != null && allit >= 0 && allit < manager.itemCount) {
                    val view = manager.findViewByPosition(allit)
                    if (view != null) {
                        val params = view.layoutParams
                        if (params != null && params is GridLayoutManager.LayoutParams) {
                            if (params.spanIndex == 0) {
                                offset++
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return offset
        }

    }
}
