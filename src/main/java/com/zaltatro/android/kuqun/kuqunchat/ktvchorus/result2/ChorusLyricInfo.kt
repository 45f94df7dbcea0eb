package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

data class ChorusLyricInfo(
        var playPositionMs:Long = 0L
        ,var playDurationMs:Long = 0L
        ,var realPitch:Int = 0
): BaseMarker
