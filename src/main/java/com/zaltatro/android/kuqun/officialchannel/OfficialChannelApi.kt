/*
 * Builds and sends the official channel HTTP requests. Each method takes a request from the legacy
 * network agent, sets an endpoint and adds roomId or planId as a parameter or path suffix. It then
 * attaches a config key and enqueues the request with the caller's callback, so results arrive
 * only through that callback. Plan list, plan operation and ranking requests also attach the
 * session headers from getAuthHeaders, which are rebuilt on every call. getStarChannelRoom is the
 * one method that adapts the callback, turning failures into a null result.
 */
package com.zaltatro.android.kuqun.officialchannel

import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.common.entity.RoomIdQueryEntity
import com.zaltatro.android.kuqun.drawable.NetAgentHelper
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelAnchorRankEntity
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankEntity
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankTopEntity
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelLiveStarInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelNextPlanInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelRoomInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelStarRoomInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSRoomStatusInfo
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ListCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.yusheng.allinone.YSFacade
import com.zaltatro.yusheng.base.AppHelper
import org.apache.http.Header
import org.apache.http.message.BasicHeader

/**
 * 官频网络请求
 *
 */
object OfficialChannelApi {

    /**
     * 查询房间状态
     *
     * @param roomId  房间号
     * @param callback 回调
     */
    @JvmStatic fun getRoomStatus(roomId: Int, callback: ObjectCallback<out YSRoomStatusInfo?>?) {
        // roomId goes as a request parameter here, unlike the room-info calls below that append it
        // to the path, and no auth headers are attached.
        NetAgentHelper.getLegacyAgent().setUrl("https://service1.live.example/roomcen/room/roomStatus")
            .addParam("roomId", roomId)
            .setConfigKey(FxConfigKey("", "show.kuqun.url.roomStatus"))
            .build().enqueue(callback)
    }

    @JvmStatic fun getChannelRoomInfo(roomId: Int, callback: ObjectCallback<out YSChannelRoomInfo?>?) {
        // roomId is concatenated onto the path, so room 123 gives a path ending in
        // /getRoomInfo/123. The request carries no auth headers.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/voice/room/getRoomInfo/"+roomId)
            .setConfigKey(FxConfigKey("", "show.kuqun.url.channel_getRoomInfo"))
            .build().enqueue(callback)
    }

    @JvmStatic fun getCurrentLiveStar(roomId: Int, callback: ObjectCallback<out YSChannelLiveStarInfo?>?) {
        // Uses the same path-suffix form as getChannelRoomInfo and likewise sends no auth headers.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/voice/room/getCurrentLiveStarForMob/"+roomId)
            .setConfigKey(FxConfigKey("", "show.kuqun.url.channel_getCurrentLiveStarForMob"))
            .build().enqueue(callback)
    }

    /**
     * Unlike the other room queries, this call sends the auth headers. Its ListCallback parses the
     * response as a list of KuqunOcProgramListEntity rather than a single object.
     */
    @JvmStatic fun getPlanList(roomId: Int, callback: ListCallback<KuqunOcProgramListEntity>?) {
        // 节目列表
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/voice/getPlanList")
            .addParam("roomId", roomId)
            .setHeaders(*getAuthHeaders())
            .setConfigKey(FxConfigKey("", "show.kuqun.url.channel_getPlanList"))
            .build().enqueue(callback)
    }

    @JvmStatic fun getNextPendingPlan(
        roomId: Int,
        callback: ObjectCallback<out YSChannelNextPlanInfo?>?
    ) {
        // Sends roomId as a parameter without auth headers; the callback is typed to accept a null
        // YSChannelNextPlanInfo.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/voice/getNextPendingPlan")
            .addParam("roomId", roomId)
            .setConfigKey(FxConfigKey("", "show.kuqun.url.getNextPendingPlan"))
            .build().enqueue(callback)
    }


    /**
     * 查询明星频道房间
     *
     * @param roomId  房间号
     * @param onFinishAction 完成操作，失败时回传 null
     */
    @JvmStatic fun getStarChannelRoom(
        roomId: Int,
        onFinishAction: (YSChannelStarRoomInfo?) -> Unit
    ) {
        // The anonymous callback adapts the result to onFinishAction. Success passes the parsed
        // info through, while a server failure and a network error both pass null, so the caller
        // cannot tell a failed request from a successful null result.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/voice/room/getStarChannelRoom/"+roomId)
            .setConfigKey(FxConfigKey("", "show.kuqun.url.getStarChannelRoom"))
            .build().enqueue(object : ObjectCallback<YSChannelStarRoomInfo>() {
                override fun onFail(code: Int, errorMessage: String) {
                    // The error code and message are handed to onStarRoomFailed but dropped there,
                    // since it only reports null.
                    onStarRoomFailed(code, errorMessage)
                }

                override fun onSuccess(info: YSChannelStarRoomInfo?) {
                    onStarRoomLoaded(info)
                }

                fun onStarRoomLoaded(info: YSChannelStarRoomInfo?) {
                    onFinishAction(info)
                }

                fun onStarRoomFailed(code: Int, errorMessage: String) {
                    onFinishAction(null)
                }

                // Network errors take the same null path as onFail.
                override fun onNetworkError() {
                    onFinishAction(null)
                }
            })
    }

    /**
     * 根据房间id获取群id
     *
     * @param roomId  房间号
     * @param callback 回调
     */
    @JvmStatic fun getGroupIdByRoomId(roomId: Int,  callback: ObjectCallback<RoomIdQueryEntity>?) {
        // Sends no auth headers. The callback is typed ObjectCallback<RoomIdQueryEntity> without
        // an out projection, so a callback declared for a subtype entity cannot be passed.
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/group/getGroupIdByRoomId")
            .addParam("roomId", roomId)
            .setConfigKey(FxConfigKey("", "show.kuqun.url.getGroupIdByRoomId"))
            .build().enqueue(callback)
    }

    /**
     * 提前开播
     * @param planId 计划id
     */
    @JvmStatic fun advanceLive(planId: String, callback: BaseStringCallback) {
        // The three plan operations share one shape: planId as a string parameter plus auth
        // headers, with the response handed to a non-null BaseStringCallback.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/voice/advanceLive")
            .addParam("planId", planId).setHeaders(*this.getAuthHeaders())
            .setConfigKey(FxConfigKey("", "show.kuqun.url.channelroom_advanceLive"))
            .build()
            .enqueue(callback)
    }

    /**
     * 顺延结束
     * @param planId 计划id
     */
    @JvmStatic fun postponeEnd(planId: String, callback: BaseStringCallback) {
        // Same request shape as advanceLive, differing only in endpoint and config key.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/voice/postponeEnd")
            .addParam("planId", planId).setHeaders(*this.getAuthHeaders())
            .setConfigKey(FxConfigKey("", "show.kuqun.url.channelroom_postponeEnd"))
            .build()
            .enqueue(callback)
    }

    /**
     * 强制结束
     * @param planId 计划id
     */
    @JvmStatic fun forceEnd(planId: String, callback: BaseStringCallback) {
        // Same shape as advanceLive and postponeEnd apart from endpoint and config key.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/voice/forceEnd")
            .addParam("planId", planId).setHeaders(*this.getAuthHeaders())
            .setConfigKey(FxConfigKey("", "show.kuqun.url.channelroom_forceEnd"))
            .build()
            .enqueue(callback)
    }

    /**
     * 官频接口鉴权请求头
     */
    fun getAuthHeaders(): Array<Header> {
        // Built fresh on every call, so the token and user id match the session at the moment a
        // request is made; pid and kgid both carry the same user id. This function and the rank
        // methods below lack @JvmStatic, so Java callers reach them through
        // OfficialChannelApi.INSTANCE.
        return arrayOf<Header>(
            BasicHeader("token", YSFacade.getToken()),
            BasicHeader("pid", UserInfoHelper.getUserId().toString()),
            BasicHeader("kgid", UserInfoHelper.getUserId().toString()),
            BasicHeader("appid", AppHelper.getAppId().toString())
        )
    }

    /**
     * 获取Top3豪气榜用户
     */
    fun getTop3RichUsers(
        roomId: Int,
        callback: ObjectCallback<out YsChannelHotRankTopEntity?>
    ) {
        // Rank requests take their config keys from KuqunConfigKeys instead of an inline
        // FxConfigKey. This one requires a non-null callback, unlike the other rank calls.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/rank/getTop3RichUserForYs").
        addParam("roomId", roomId)
            .setHeaders(*getAuthHeaders())
            .setConfigKey(KuqunConfigKeys.channelTop3RichUserKey).build().enqueue(callback)
    }

    /**
     * 获取TopN豪气榜用户
     */
    fun getTopRichUsers(
        roomId: Int,
        callback: ObjectCallback<YsChannelHotRankEntity?>?
    ) {
        // Parses into YsChannelHotRankEntity, the same entity type the weekly and monthly calls
        // use.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/rank/getTopRichUserForYs")
            .addParam("roomId", roomId)
            .setHeaders(*getAuthHeaders())
            .setConfigKey(KuqunConfigKeys.channelTopRichUserKey)
            .build().enqueue(callback)
    }

    /**
     * 获取本周个人用户榜
     */
    fun getWeekRichUsers(
        roomId: Int,
        callback: ObjectCallback<YsChannelHotRankEntity?>?
    ) {
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/rank/getWeekRichUserForYs")
            .addParam("roomId", roomId)
            .setHeaders(*this.getAuthHeaders())
            .setConfigKey(KuqunConfigKeys.channelWeekRichUserKey)
            .build().enqueue(callback)
    }

    /**
     * 获取本月个人用户榜
     */
    fun getMonthRichUsers(
        roomId: Int,
        callback: ObjectCallback<YsChannelHotRankEntity?>?
    ) {
        // Differs from getWeekRichUsers only in endpoint and config key.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/rank/getMonthRichUserForYs")
            .addParam("roomId", roomId)
            .setHeaders(*this.getAuthHeaders())
            .setConfigKey(KuqunConfigKeys.channelMonthRichUserKey)
            .build().enqueue(callback)
    }

    /**
     * 获取明星榜
     */
    fun getTopStars(
        roomId: Int,
        callback: ObjectCallback<YsChannelAnchorRankEntity?>?
    ) {
        // Star and fan rankings both parse into YsChannelAnchorRankEntity and, like the other rank
        // calls, send roomId with auth headers.
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/rank/getTopStarForYs")
            .addParam("roomId", roomId)
            .setHeaders(*this.getAuthHeaders())
            .setConfigKey(KuqunConfigKeys.channelTopStarKey)
            .build().enqueue(callback)
    }

    /**
     * 获取铁粉榜
     */
    fun getTopFans(
        roomId: Int,
        callback: ObjectCallback<YsChannelAnchorRankEntity?>?
    ) {
        NetAgentHelper.getLegacyAgent().setUrl("https://api1.service.example/biz/channelroom/rank/getTopFansForYs")
            .addParam("roomId", roomId)
            .setHeaders(*this.getAuthHeaders())
            .setConfigKey(KuqunConfigKeys.channelTopFansKey)
            .build().enqueue(callback)
    }

}
