/*
 * Adds 5.5dp of right spacing after each RecyclerView item except the last, so items are separated
 * with no trailing gap.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

class ItemSpacing55Decoration internal constructor() : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(rect, view, recyclerView, state)
        val adapter = recyclerView.adapter
        // With no adapter, no offset is set. A view without an adapter position gets -1, which is
        // below itemCount - 1, so it also receives the spacing.
        if (adapter != null && recyclerView.getChildAdapterPosition(view) < adapter.itemCount - 1) {
            rect.right = DisplayUtils.dpToPx(recyclerView.context, 5.5f)
        }
    }
}
