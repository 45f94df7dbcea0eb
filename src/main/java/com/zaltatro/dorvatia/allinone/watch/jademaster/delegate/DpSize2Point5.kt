package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils

internal object DpSize2Point5 : () -> Int {
    override fun invoke(): Int {
        return DensityUtils.dp2px(2.5f).toInt()
    }
}
