package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives each seat of the seat row its own offsets by adapter position: horizontal[i] is the left
 * offset and vertical[i] the top offset of the seat at position i (negative values make the seats
 * overlap). Positions past the end of an array get no offset.
 */
class SeatSpacingDecoration(
    private val horizontal: IntArray,
    private val vertical: IntArray
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }
        outRect.left = if (position < horizontal.size) horizontal[position] else 0
        outRect.top = if (position < vertical.size) vertical[position] else 0
    }
}
