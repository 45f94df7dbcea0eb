/*
 * Adds per-item spacing to a RecyclerView grid. An OffsetProvider decides which items get offsets,
 * the two spacing values, each item's span index and full-span status, and the top and bottom
 * offsets. getItemOffsets delegates to applyOffsets. That method takes the span count from the
 * layout manager and falls back to default dp spacings when the provider returns zero or less. It
 * then splits the horizontal space so every column loses the same width; any exception while
 * computing zeroes the offsets.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

class SpacingItemDecoration(private val offsetsFactory: OffsetProvider) :
    RecyclerView.ItemDecoration() {
    companion object {
        /**
         * Converted from 10dp and 8dp once, with the application context, when the companion is
         * first used.
         */
        private val DEFAULT_EDGE_SPACING = DisplayUtils.dip2px(
            AppFacade.getApplication(), 10f
        )
        private val DEFAULT_GAP_SPACING = DisplayUtils.dip2px(
            AppFacade.getApplication(), 8f
        )

        /**
         * Exposes the 10dp default edge spacing to Java callers as a static method.
         */
        @JvmStatic
        fun getEdgeSpacing(): Int = DEFAULT_EDGE_SPACING
    }

    override fun getItemOffsets(
        rect: Rect, view: View,
        recyclerView: RecyclerView, state: RecyclerView.State
    ) {
        // A Throwable from the provider or layout manager yields all-zero offsets instead of
        // crashing layout.
        try {
            applyOffsets(rect, view, recyclerView)
        } catch (th: Throwable) {
            rect.set(0, 0, 0, 0)
        }
    }

    private fun applyOffsets(rect: Rect?, view: View?, recyclerView: RecyclerView?) {
        // These early returns leave rect as it was passed in.
        if (rect == null || view == null || recyclerView == null) {
            return
        }
        val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
        if (!offsetsFactory.shouldOffset(childAdapterPosition)) {
            return
        }
        // columnSpacing acts as the outer margin on each side of the grid and rowSpacing as the
        // gap between adjacent columns.
        val spanCount = getSpanCount(recyclerView)
        var columnSpacing = offsetsFactory.getColumnSpacing()
        if (columnSpacing <= 0) {
            columnSpacing = DEFAULT_EDGE_SPACING
        }
        var rowSpacing = offsetsFactory.getRowSpacing()
        if (rowSpacing <= 0) {
            rowSpacing = DEFAULT_GAP_SPACING
        }
        // Total horizontal offset per item, spread so every column gets the same width
        val width =
            (columnSpacing * 2 + (spanCount - 1) * rowSpacing) / spanCount
        // Example with columnSpacing 10, rowSpacing 8 and 2 spans: width = (20 + 8) / 2 = 14.
        // Column 0 gets left 10 and right 4. Column 1 gets left 10 + 1 * (8 - 14) = 4 and right
        // 10. The edges are 10 and the gap is 4 + 4 = 8. Integer division can drop a pixel.
        val isFullSpan = offsetsFactory.isFullSpan(childAdapterPosition)
        val left = if (isFullSpan) {
            columnSpacing
        } else {
            // mod keeps the index within 0..spanCount-1 even for a raw position or a negative
            // value.
            columnSpacing + offsetsFactory.getSpanIndex(
                childAdapterPosition
            ).mod(spanCount) * (rowSpacing - width)
        }
        // A full-span item gets the outer margin on both sides and no gap share.
        val right = if (isFullSpan) columnSpacing else width - left
        rect.set(
            left, offsetsFactory.getTopOffset(childAdapterPosition), right,
            offsetsFactory.getBottomOffset(childAdapterPosition)
        )
    }

    private fun getSpanCount(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.getLayoutManager()
        if (layoutManager is GridLayoutManager) {
            return layoutManager.getSpanCount()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.getSpanCount()
        }
        // Any other layout manager, or none, counts as one column: with margin 10, width is 20, so
        // left and right are both 10.
        return 1
    }

    interface OffsetProvider {
        fun getBottomOffset(position: Int): Int
        fun getColumnSpacing(): Int
        fun getRowSpacing(): Int
        fun getSpanIndex(position: Int): Int
        fun getTopOffset(position: Int): Int
        fun isFullSpan(position: Int): Boolean
        fun shouldOffset(position: Int): Boolean
    }

    /**
     * The -1 spacings make the defaults apply, and using the position as span index assumes items
     * fill columns in order; open so callers can override single rules.
     */
    open class DefaultOffsetProvider : OffsetProvider {
        override fun shouldOffset(position: Int): Boolean = true
        override fun getColumnSpacing(): Int = -1
        override fun getRowSpacing(): Int = -1
        override fun getSpanIndex(position: Int): Int = position
        override fun isFullSpan(position: Int): Boolean = false
        override fun getTopOffset(position: Int): Int = 0
        override fun getBottomOffset(position: Int): Int = 0
    }
}
