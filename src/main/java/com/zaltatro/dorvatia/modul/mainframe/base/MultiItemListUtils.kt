/*
 * Keeps a mixed-type list's bookkeeping consistent after edits. Among items that are both
 * IBaseMultiItemEntity and CategoryBaseInfo, itemPosition counts them in order and itemSpanIndex
 * is each one's column in a grid of spanCount columns. Both values are renumbered from the changed
 * index to the end, positions first and span indexes second.
 */
package com.zaltatro.dorvatia.modul.mainframe.base

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.IBaseMultiItemEntity

/*
 * 多 Item 布局列表的一些通用操作.
 */

/**
 * 删除一个 item, 并刷新后续 item 的状态 （itemPosition、itemSpanIndex）.
 */
fun removeAndRefresh(data: MutableList<Any>?, index: Int, spanCount: Int) {
    if (data.isNullOrEmpty() || index !in 0..<data.size) {
        return
    }

    // After the last element is removed, index equals the new size, so the refresh below returns
    // without renumbering anything.
    data.removeAt(index)

    updateItemPositions(data, index, spanCount)
}

/**
 * 更新 item 的状态 （itemPosition、itemSpanIndex）.
 */
fun updateItemPositions(data: MutableList<Any>?, fromIndex: Int, spanCount: Int) {
    if (data.isNullOrEmpty() || fromIndex !in 0..<data.size) {
        return
    }

    val screenFilter: (Any) -> Boolean = { item ->
        item is CategoryBaseInfo
    }

    assignPositions(data, fromIndex, screenFilter)

    assignSpanIndexes(data, fromIndex, spanCount, screenFilter)
}

private fun assignPositions(
    data: MutableList<Any>,
    fromIndex: Int,
    screenFilter: (Any) -> Boolean
) {
    var previousPosition = -1
    if (fromIndex > 0) {
        // The base is the itemPosition of the nearest matching item before fromIndex, or -1 if
        // there is none. For example, a base of 4 gives the next matching items 5, 6 and 7.
        for (i in fromIndex - 1 downTo 0) {
            val preItem = data[i]
            if (preItem is IBaseMultiItemEntity && screenFilter(preItem)) {
                previousPosition = preItem.itemPosition
                break
            }
        }
    }

    for (i in fromIndex..<data.size) {
        val item = data[i]
        if (item is IBaseMultiItemEntity && screenFilter(item)) {
            previousPosition++
            item.itemPosition = previousPosition
        }
    }
}

private fun assignSpanIndexes(
    data: MutableList<Any>,
    fromIndex: Int,
    spanCount: Int,
    screenFilter: (Any) -> Boolean
) {
    // A zero or negative column count would make the modulo below divide by zero, so span indexes
    // are left unchanged.
    if (spanCount <= 0) {
        return
    }

    for (i in fromIndex..<data.size) {
        val item = data[i]
        if (item is IBaseMultiItemEntity && screenFilter(item)) {
            var previousSpanIndex = 0
            // Only the element directly before counts. A non-matching element, a full-line item or
            // a negative span index there restarts the row at 0.
            if (i - 1 >= 0) {
                val preItem = data[i - 1]
                if (preItem is IBaseMultiItemEntity && !preItem.isItemFillInLine && screenFilter(
                        preItem
                    ) && preItem.itemSpanIndex >= 0
                ) {
                    previousSpanIndex = preItem.itemSpanIndex + 1
                }
            }

            // This wraps to a new row: with spanCount 3, a predecessor at 2 gives 3 % 3 = 0.
            previousSpanIndex %= spanCount

            item.itemSpanIndex = previousSpanIndex
        }
    }
}

/**
 * The list operations above under the class name their Java and Kotlin callers use.
 */
object MultiItemListUtils {
    @JvmStatic
    fun updateItemPositions(data: MutableList<Any>?, fromIndex: Int, spanCount: Int) {
        // The name is fully qualified so that it calls the top-level function and not this
        // same-named member.
        com.zaltatro.dorvatia.modul.mainframe.base.updateItemPositions(data, fromIndex, spanCount)
    }

    @JvmStatic
    fun removeItem(data: MutableList<Any>?, index: Int, spanCount: Int) {
        removeAndRefresh(data, index, spanCount)
    }
}
