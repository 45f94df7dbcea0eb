package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

/**
 * RecyclerView 下排的 ItemDecoration。
 * 下排 item 之间水平间距 12dp，最后一个 item 无右边距。
 */
internal class SecondRowItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        if (position < adapter.itemCount - 1) {
            outRect.right = DisplayUtils.dpToPx(parent.context, 12.0f)
        }
    }
}
