package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class ChorusOffsetResult(
    /**是否获取成功*/
    val success: Boolean,
    /**获取到的起始偏移位置*/
    val startOffset: Long
): BaseMarker
