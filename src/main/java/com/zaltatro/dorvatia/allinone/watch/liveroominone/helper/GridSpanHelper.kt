/*
 * Gives grid column counts, raised to 4 when fold adaptation is configured and the fold policy is
 * on, and classifies an item's column position.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant

object GridSpanHelper {

    fun getColumnCount(): Int {
        return if ((FAConstant.searchFoldAdapt() && CoreProvider.getProvider().foldPolicy.isEnabled)) 4 else 2
    }

    fun getWideColumnCount(): Int {
        return if ((FAConstant.searchFoldAdapt() && CoreProvider.getProvider().foldPolicy.isEnabled)) 4 else 3
    }

    fun getSpanIndex(index: Int, spanCount: Int): Int {
        return when {
            // Returns 1 for the first column, 2 for the last, 3 for the middle; with spanCount 3,
            // indices 0, 1, 2, 3 give 1, 3, 2, 1. spanCount 1 always gives 1, and 0 throws
            // ArithmeticException.
            index % spanCount == 0 -> 1
            (index + 1) % spanCount == 0 -> 2
            else -> 3
        }
    }

    fun getItemRatio(): Float {
        return 0.6f
    }
}
