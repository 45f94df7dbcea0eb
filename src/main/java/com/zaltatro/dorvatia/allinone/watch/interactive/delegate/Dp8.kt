/*
 * Returns 8dp converted to pixels by DensityUtils, truncated to an Int.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils

internal object Dp8 : () -> Int {
    override fun invoke(): Int {
        return DensityUtils.dpToPx(8).toInt()
    }
}
