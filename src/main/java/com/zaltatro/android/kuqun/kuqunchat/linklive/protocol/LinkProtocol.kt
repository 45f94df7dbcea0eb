/*
 * Wraps the seat (link-mic) HTTP requests of a room: applying for a seat and cancelling, answering
 * applications, listing them page by page, inviting and answering invites, and reporting seat
 * events. Apart from isEnabled, each method sends at most one request built from its arguments and
 * hands the given callback to execute, so results reach the caller only through that callback. No
 * per-request state is kept between calls. deliverMessage alone uses a different network agent,
 * adds identity and platform parameters, and takes no callback.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.protocol

import com.zaltatro.android.kuqun.common.net.YSNetCallback
import com.zaltatro.android.kuqun.drawable.NetAgentHelper
import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.AnswerLinkData
import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.ApplyResult
import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.LinkUserData
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.yusheng.allinone.YSFacade
import com.zaltatro.yusheng.allinone.adapter.AdapterManager

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object LinkProtocol {

    private var enabled: Boolean = true

    /**
     * 投递上麦消息
     */
    @JvmStatic
    fun deliverMessage(
        roomId: Int,
        msgType: Int,
        targetId: Long,
        payload: String,
    ) {
        // Sent through the adapter factory's agent rather than the legacy agent used below. appId
        // takes the app version code, while std_plat and platform both take the app id, and the
        // request carries the current token and the value returned by YSFacade.refresh(). The
        // response is not passed back to the caller.
        AdapterManager.getFactory().getNetworkAdapter().getAgentA().setUrl("https://api.service.example/kugroup/v4/message/deliver").addParam("appId", KuqunFacade.getAppVersionCode())
            .addParam("kugouId", YSFacade.refresh()).addParam("roomId", roomId).addParam("token", YSFacade.getToken()).addParam("msgType", msgType).addParam("info", payload).addParam("toKid", targetId).addParam("std_plat", KuqunFacade.getAppId()).addParam("platform", KuqunFacade.getAppId()).post().execute(object : ResponseCallback<String> {
            override fun onSuccess(response: NetResponse<String>) {
            }

            override fun onFailure(response: NetResponse<String>) {
                KgLog.isLogEnabled()
            }
        })
    }

    /**
     * 上麦申请
     */
    @JvmStatic
    fun applyLink(
        roomId: Int,
        location: Int,
        type: Int,
        callback: YSNetCallback<String>,
    ) {
        // The reply reaches the callback as a String; applyLinkWithCallback sends the same request
        // with the same parameters and differs only in delivering the reply as ApplyResult.
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/mike/apply").addParam("roomId", roomId).addParam("location", location).addParam("type", type).setConfigKey(FxConfigKey("", "show.kuqun.url.apply_link")).post().execute(callback)
    }

    /**
     * 上麦申请（结果以 ApplyResult 回调）
     */
    @JvmStatic
    fun applyLinkWithCallback(
        roomId: Int,
        location: Int,
        type: Int,
        callback: NetworkCallbacks.ObjectCallback<ApplyResult>,
    ) {
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/mike/apply").addParam("roomId", roomId).addParam("location", location).addParam("type", type).setConfigKey(FxConfigKey("", "show.kuqun.url.apply_link")).post().execute(callback)
    }

    /**
     * 取消上麦申请
     */
    @JvmStatic
    fun cancelApply(
        roomId: Int,
        location: Int,
        callback: YSNetCallback<String>,
    ) {
        // Sends only roomId and location; unlike applyLink, there is no type.
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/mike/cancel_apply").addParam("roomId", roomId).addParam("location", location).setConfigKey(FxConfigKey("", "show.kuqun.url.cancel_apply")).post().execute(callback)
    }

    /**
     * 同意/拒绝 上麦
     */
    @JvmStatic
    fun answerApply(
        roomId: Int,
        targetId: Long,
        status: Int,
        callback: YSNetCallback<AnswerLinkData>,
    ) {
        // targetId and status are passed through unchanged, and the reply reaches the callback as
        // AnswerLinkData.
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/mike/answer_apply").addParam("roomId", roomId).addParam("targetId", targetId).addParam("status", status).setConfigKey(FxConfigKey("", "show.kuqun.url.answer_apply")).post().execute(callback)
    }

    /**
     * 获取上麦申请列表
     */
    @JvmStatic
    fun getApplyList(
        roomId: Int,
        page: Int,
        pageSize: Int,
        callback: YSNetCallback<LinkUserData>,
    ) {
        // This is the only GET request here; pageSize is sent under the name limit, and page is
        // sent unchecked, exactly as given.
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/mike/get_apply_list").addParam("roomId", roomId).addParam("page", page).addParam("limit", pageSize).setConfigKey(FxConfigKey("", "show.kuqun.url.get_apply_list")).get().execute(callback)
    }

    /**
     * 邀请上麦
     */
    @JvmStatic
    fun inviteLink(
        roomId: Int,
        targetId: Long,
        callback: YSNetCallback<String>,
    ) {
        // Sends the invitee's targetId with the room, and the callback receives the reply as a
        // String.
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/mike/invite").addParam("roomId", roomId).addParam("targetId", targetId).setConfigKey(FxConfigKey("", "show.kuqun.url.invite_link")).post().execute(callback)
    }

    /**
     * 回答邀请上麦
     */
    @JvmStatic
    fun answerInvite(
        roomId: Int,
        status: Int,
        callback: YSNetCallback<String>,
    ) {
        // Carries no target or location, only roomId and status.
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/mike/answer_invite").addParam("roomId", roomId).addParam("status", status).setConfigKey(FxConfigKey("", "show.kuqun.url.answer_invite")).post().execute(callback)
    }

    /**
     * 发送上麦事件
     */
    @JvmStatic
    fun sendMikeEvent(
        roomId: Int,
        event: Int,
        location: Int,
        callback: YSNetCallback<String>,
    ) {
        // Passing 0 as targetId makes sendTargetMikeEvent leave targetId out of the body.
        sendTargetMikeEvent(0L, roomId, event, location, callback)
    }

    /**
     * 发送上麦事件，targetId 大于 0 时带上目标用户
     */
    @JvmStatic
    fun sendTargetMikeEvent(
        targetId: Long,
        roomId: Int,
        event: Int,
        location: Int,
        callback: YSNetCallback<String>,
    ) {
        // Builds the body as one JSON object instead of separate parameters. targetId is added
        // only when positive, so 0 or a negative id gives a body with just roomId, location and
        // event. Any exception thrown by put is caught and dropped, and the request still goes out
        // with the fields set before it.
        val json = JSONObject().apply {
            try {
                put("roomId", roomId)
                put("location", location)
                put("event", event)
                if (targetId > 0) put("targetId", targetId)
            } catch (_: Exception) {
            }
        }
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/mike/event").addJsonParams(json).setConfigKey(FxConfigKey("", "show.kuqun.url.mike_event")).post().execute(callback)
    }

    @JvmStatic
    fun sendMikeEventToTargets(
        roomId: Int,
        event: Int,
        targetIds: String,
        callback: YSNetCallback<String>,
    ) {
        // An empty targetIds string returns before any request is made, and the callback is never
        // called, so a caller waiting on it gets no reply.
        if (targetIds.length == 0) {
            return
        }
        // targetIds is sent as one string parameter exactly as given; its format is not checked
        // here.
        NetAgentHelper.getLegacyAgent().setUrl("https://api.service.example/kugroup/v4/mike/event").addParam("roomId", roomId).addParam("event", event).addParam("targetIds", targetIds).setConfigKey(FxConfigKey("", "show.kuqun.url.mike_event")).post().execute(callback)
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
