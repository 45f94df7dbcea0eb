/*
 * Times out by mode once startTime (seconds) is set: mode 4 after 20 seconds, mode 3 after 5, any
 * other mode at once; getModeText labels modes 1 to 4.
 */
package com.zaltatro.android.kuqun.kuqunchat.roompool

import com.zaltatro.common.utils.SystemUtils

data class LiveBehavior(val mode:Int) {
    companion object

    var startTime=0L

    fun isTimedOut():Boolean{
        if (startTime<=0L) return false
        if (mode==4) return SystemUtils.getCurrentTimeSeconds()-startTime>=20
        if (mode==3) return SystemUtils.getCurrentTimeSeconds()-startTime>=5
        return true
    }

    fun getModeText():String{
        return when(mode){
            1 -> "背景音0"
            2 -> "闭麦"
            3 -> "暂停播放"
            4 -> "没人声"
            else -> ""
        }
    }
}
