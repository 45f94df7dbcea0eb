/*
 * Returns 10dp converted to pixels by DensityUtils, truncated to an Int.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils

internal object Dp10 : () -> Int {
    override fun invoke(): Int {
        return DensityUtils.dpToPx(10).toInt()
    }
}
