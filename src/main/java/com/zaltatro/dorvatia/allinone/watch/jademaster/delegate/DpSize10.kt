package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils

internal object DpSize10 : () -> Int {
    override fun invoke(): Int {
        return DensityUtils.dp2px(10).toInt()
    }
}
