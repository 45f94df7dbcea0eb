/*
 * Gives callers one entry point for the song rank requests: every method forwards its arguments
 * unchanged to a single shared SongRankRequest, which builds and sends the HTTP call and hands the
 * response to the given callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback

/**
 * 金曲榜打榜逻辑
 */
object SongRankApi {
    /**
     * One instance serves all calls; SongRankRequest keeps no fields, so sharing it carries no
     * state from one call to the next.
     */
    private val request = SongRankRequest()

    fun loadCheckInRank(starId: String, callback: ObjectCallback<MakeMusicListInfo>) {
        request.loadCheckInRank(starId, callback)
    }

    fun likeSong(starKugouId: Long, songId: String, callback: BaseStringCallback) {
        request.likeSong(starKugouId, songId, callback)
    }

    fun loadCheckInMusic(callback: ObjectCallback<MusicRankCheckInResult>) {
        request.loadCheckInMusic(callback)
    }

    fun querySong(
        starKugouId: String,
        songId: String,
        callback: ObjectCallback<MakeMusicResult>
    ) {
        request.querySong(starKugouId, songId, callback)
    }

    fun uploadAutoAck(ack: Int, callback: BaseStringCallback) {
        request.uploadAutoAck(ack, callback)
    }

    fun queryUploadAutoAck(callback: BaseStringCallback) {
        request.queryUploadAutoAck(callback)
    }

    fun uploadAck(type: Int, songId: String, callback: BaseStringCallback) {
        request.uploadAck(type, songId, callback)
    }
}
