/*
 * Carries a number and a snatch-mic flag; the class never reassigns either, so both stay as
 * constructed.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * @Description: 上麦预约事件
 */
class MicOrderEvent(number: Int, isSnatchMic: Boolean) : BaseMarker {
    val number: Int = number
    var isSnatchMic = isSnatchMic
        private set
}
