/*
 * Failure record whose equals and hashCode use only liveCaptainId, not failType or timestamp.
 */
package com.zaltatro.android.kuqun.player.bean

import android.os.SystemClock

data class YSPlayMixFailRecord(val liveCaptainId: Long){
    var failType:String = "4"
    var timestamp: Long =  SystemClock.elapsedRealtime()
        private set
}
