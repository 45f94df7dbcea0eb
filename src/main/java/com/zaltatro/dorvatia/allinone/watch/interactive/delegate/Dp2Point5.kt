/*
 * Returns 2.5dp converted to pixels by DensityUtils, truncated to an Int.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils

internal object Dp2Point5 : () -> Int {
    override fun invoke(): Int {
        return DensityUtils.dpToPx(2.5f).toInt()
    }
}
