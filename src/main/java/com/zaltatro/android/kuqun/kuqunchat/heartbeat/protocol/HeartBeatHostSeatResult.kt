package com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult

/**
 * Server result of the host taking, leaving or muting the heart-beat seat. data lists the players'
 * current choices (who picked whom).
 */
class HeartBeatHostSeatResult : KuqunNetResult() {

    var data: MutableList<HeartBeatResult.SelectResult>? = null

    override fun toString(): String {
        return "HeartBeatHostSeatResult(status=$status, errcode=$errcode, error='$error', data=$data)"
    }
}
