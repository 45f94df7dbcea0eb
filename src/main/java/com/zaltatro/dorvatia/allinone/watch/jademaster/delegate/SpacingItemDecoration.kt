package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

class SpacingItemDecoration internal constructor() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position < adapter.itemCount - 1) {
            outRect.right = DisplayUtils.dp2px(parent.getContext(), 5.5f)
        }
    }
}
