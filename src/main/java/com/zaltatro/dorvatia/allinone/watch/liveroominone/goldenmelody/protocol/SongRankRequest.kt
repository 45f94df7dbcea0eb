/*
 * Builds one HTTP request per method against the music rank service, each from a fresh default
 * client, tagged with its own HttpRequestType key and finished by execute(callback). Most calls
 * attach appId, std_dev, a user id and a token, read from AppFacade and GlobalUser at the moment
 * of the call. The rank, query-song and check-in rank lookups use get(), while the like, ack and
 * check-in music calls use post(). Responses go either to a typed ObjectCallback entity or to a
 * BaseStringCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 金曲榜打榜逻辑
 */
class SongRankRequest {

    /**
     * Sends only starId and std_kid, without appId, device id or token; the reply is parsed as
     * MakeMusicListInfo.
     */
    fun loadCheckInRank(starId: String, callback: ObjectCallback<MakeMusicListInfo>) {
        HttpClientFactory.newDefaultClient().url("https://live.service.example/fxservice/musicrank/view/checkin/rank")
            .configKey(HttpRequestType.MUSIC_RANK_CHECK_IN_RANK).param("starId", starId).param("std_kid", GlobalUser.getUserId()).get()
            .execute(callback)
    }


    /**
     * starKugouId is a Long here, while querySong takes the same value as a String.
     */
    fun likeSong(starKugouId: Long, songId: String, callback: BaseStringCallback) {
        HttpClientFactory.newDefaultClient().url("https://live.service.example/fxservice/musicrank/like")
            .configKey(HttpRequestType.MUSIC_RANK_LIKE).param("appId", AppFacade.getAppId())
            .param("std_dev", AppFacade.getDeviceId()).param("kgid", GlobalUser.getUserId())
            .param("token", GlobalUser.getToken()).param("starKugouId", starKugouId).param("songId", songId)
            .post().execute(callback)
    }

    /**
     * Carries the user id as std_kid rather than kgid, unlike the other calls that send a token.
     */
    fun loadCheckInMusic(callback: ObjectCallback<MusicRankCheckInResult>) {
        HttpClientFactory.newDefaultClient()
            .url("https://live.service.example/fxservice/musicrank/view/checkin/music")
            .configKey(HttpRequestType.MUSIC_RANK_CHECK_IN_MUSIC).param("appId", AppFacade.getAppId())
            .param("std_dev", AppFacade.getDeviceId()).param("std_kid", GlobalUser.getUserId())
            .param("token", GlobalUser.getToken()).post().execute(callback)
    }


    /**
     * The starKugouId argument is sent under the parameter name starId, the same name
     * loadCheckInRank uses.
     */
    fun querySong(
        starKugouId: String, songId: String, callback: ObjectCallback<MakeMusicResult>
    ) {

        HttpClientFactory.newDefaultClient()
            .url("https://live.service.example/fxservice/musicrank/view/checkin/querySong")
            .configKey(HttpRequestType.MUSIC_RANK_QUERY_SONG).param("appId", AppFacade.getAppId())
            .param("std_dev", AppFacade.getDeviceId()).param("kgid", GlobalUser.getUserId())
            .param("token", GlobalUser.getToken()).param("starId", starKugouId).param("songId", songId).get()
            .execute(callback)
    }

    /**
     * ack is sent as given, with no range check; it goes with the same appId, std_dev, kgid and
     * token set that queryUploadAutoAck sends.
     */
    fun uploadAutoAck(ack: Int, callback: BaseStringCallback) {
        HttpClientFactory.newDefaultClient()
            .url("https://live.service.example/fxservice/musicrank/uploadAutoAck")
            .configKey(HttpRequestType.MUSIC_RANK_UPLOAD_AUTO_ACK).param("appId", AppFacade.getAppId())
            .param("std_dev", AppFacade.getDeviceId()).param("kgid", GlobalUser.getUserId())
            .param("token", GlobalUser.getToken()).param("ack", ack).post().execute(callback)

    }

    /**
     * Takes no arguments beyond the identity fields, and the raw reply goes to the string
     * callback.
     */
    fun queryUploadAutoAck(callback: BaseStringCallback) {
        HttpClientFactory.newDefaultClient()
            .url("https://live.service.example/fxservice/musicrank/queryUploadAutoAck")
            .configKey(HttpRequestType.MUSIC_RANK_QUERY_UPLOAD_AUTO_ACK).param("appId", AppFacade.getAppId())
            .param("std_dev", AppFacade.getDeviceId()).param("kgid", GlobalUser.getUserId())
            .param("token", GlobalUser.getToken()).post().execute(callback)
    }


    /**
     * type and songId are passed through without checks, so an empty songId is sent as it is.
     */
    fun uploadAck(type: Int, songId: String, callback: BaseStringCallback) {
        HttpClientFactory.newDefaultClient()
            .url("https://live.service.example/fxservice/musicrank/uploadAck")
            .configKey(HttpRequestType.MUSIC_RANK_UPLOAD_ACK).param("appId", AppFacade.getAppId())
            .param("std_dev", AppFacade.getDeviceId()).param("kgid", GlobalUser.getUserId())
            .param("token", GlobalUser.getToken()).param("type", type).param("songId", songId).post()
            .execute(callback)

    }

    companion object
}
