/*
 * Builds and sends the cross-room battle requests: a seat or room invite, a microphone mute and a
 * microphone report. Each public method gets a fresh ProtocolService from createProtocolService,
 * fills a RequestParams2 builder with the room, the current user, its own fields and a token, and
 * turns it into a form body. A second builder made from that same body supplies the query map, so
 * query and body come from one set of fields. Calls are not sent until the returned rx.Observable
 * is subscribed.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle

import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.RetrofitHelper
import com.zaltatro.common.config.ConfigKey
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.network.RequestParams2
import com.zaltatro.common.network.ServerHostUtils
import okhttp3.RequestBody
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

object AcrossBattleApi {

    interface ProtocolService {
        /**
         * Every endpoint posts to ".", so the request target comes only from the base URL of the
         * service built for that call.
         */
        @POST(".")
        fun mute(@QueryMap param: Map<String, String?>, @Body body: RequestBody): rx.Observable<KuqunNetResult>

        @POST(".")
        fun invite(@QueryMap param: Map<String, String?>, @Body body: RequestBody): rx.Observable<KuqunNetResult>

        @POST(".")
        fun report(@QueryMap param: Map<String, String?>, @Body body: RequestBody): rx.Observable<KuqunNetResult>
    }

    fun inviteToCrossRoom(inviteType: Int, opponentId: Int, selfId: Int): rx.Observable<KuqunNetResult> {
        // The config key and fallback URL choose the invite endpoint; game_type is always sent as
        // 8.
        val api = createProtocolService(KuqunConfigKeys.listen_kuqun_across_room_invite, "https://group.example/api/v2/cross_room/invite")
        val paramBuilder = RequestParams2.create()
                .putObject("roomid", opponentId)
                .putUid("userid")
                .putObject("type", inviteType)
                .putObject("game_type", 8)
                .putToken()
        // Only inviteType 1 adds search_roomid with the caller's own room id, so other types send
        // just the opponent room.
        if (inviteType == 1) {
            paramBuilder.putObject("search_roomid", selfId)
        }
        val body = paramBuilder.toFormBody()
        // The query map is derived from the finished body, so every field must be added before
        // toFormBody is called.
        val paramsMap = RequestParams2.create().putRequestBody(body).params
        return api.invite(paramsMap, body)
    }

    /**
     * Invites the member to (or, with invite false, withdraws him from) the cross-room seat of this
     * room's team.
     */
    fun requestSeatInvite(roomId: Int, memberId: Long, seat: Int, invite: Boolean): rx.Observable<KuqunNetResult> {
        val api = createProtocolService(KuqunConfigKeys.listen_kuqun_across_room_seat_invite, "https://group.example/api/v2/cross_room/seat_invite")
        val body = RequestParams2.create()
                .putObject("roomid", roomId)
                .putUid("userid")
                .putObject("memberid", memberId)
                .putObject("seat", seat)
                .putObject("invite", if (invite) 1 else 0)
                .putToken().putAppId()
                .toFormBody()
        val paramsMap = RequestParams2.create().putRequestBody(body).params
        return api.invite(paramsMap, body)
    }

    fun muteMike(roomId: Int, memberId: Long, seatMember: Int, mute: Boolean): rx.Observable<KuqunNetResult> {
        // Uses status 1 with an empty stream id; the stream id is only sent when the status is 2,
        // so the empty string never reaches the request.
        return requestMikeMute(roomId, 1, memberId, seatMember, mute, "")
    }

    private fun requestMikeMute(roomId: Int, muteType: Int, memberId: Long, seatNum: Int, mute: Boolean, streamId: String): rx.Observable<KuqunNetResult> {
        val api = createProtocolService(KuqunConfigKeys.listen_kuqun_across_room_link_mute, "https://group.example/api/v2/cross_room/mike_mute")
        val builder = RequestParams2.create()
                .putObject("roomid", roomId)
                .putUid("userid")
                .putObject("status", muteType)
                .putObject("seat", seatNum)
                .putObject("mute", if (mute) 2 else 1)
                .putToken().putAppId()
        builder.putObject("memberid", memberId)
        if (muteType == 2) {
            builder.putObject("streamid", streamId)
        }

        val body = builder.toFormBody()
        val paramsMap = RequestParams2.create().putRequestBody(body).params
        return api.mute(paramsMap, body)
    }

    fun reportMike(roomId: Int, details: String): rx.Observable<KuqunNetResult> {
        val api = createProtocolService(KuqunConfigKeys.listen_kuqun_across_room_report_info, "https://group.example/api/v2/cross_room/report_mike")
        val builder = RequestParams2.create()
                .putObject("roomid", roomId)
                .putUid("userid")
                .putObject("details", details)
                .putToken().putAppId()

        val body = builder.toFormBody()
        val paramsMap = RequestParams2.create().putRequestBody(body).params
        return api.report(paramsMap, body)
    }

    /**
     * 获取跨房接口服务
     */
    private fun createProtocolService(configKey: ConfigKey, url: String): ProtocolService {
        // A new Retrofit service is built on every request and nothing is cached; the resolved
        // hosts serve both as the builder base and as setUrls, and the RxJava adapter is what lets
        // the interface return rx.Observable.
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(configKey, url))
            .setModuleName("AcrossBattleProtocol")
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .setUrls(ServerHostUtils.getHostsOrDefault(configKey, url))
            .prepare().build().create(ProtocolService::class.java)
    }
}
