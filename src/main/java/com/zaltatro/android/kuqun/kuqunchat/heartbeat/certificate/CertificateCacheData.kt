/*
 * Immutable value pairing a show room id and room id with an optional final user.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate

import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult

data class CertificateCacheData(
        val showRoomId: Int,
        val roomId: Int,
        val finalUser: HeartBeatResult.FinalUser?
)
