package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class SelectableState(private val selected: Boolean) : BaseMarker {
    val isSelected
        get() = selected
}
