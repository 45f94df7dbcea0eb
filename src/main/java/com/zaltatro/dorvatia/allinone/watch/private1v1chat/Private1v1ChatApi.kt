package com.zaltatro.dorvatia.allinone.watch.private1v1chat

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONException
import org.json.JSONObject

object Private1v1ChatApi {
    fun startVoiceTool(callback: NetworkCallbacks.ResponseCallback<String>) {
        val userInfo = GlobalUser.getUserInfo()
        HttpClientFactory.newDefaultClient().url("https://api.live.example/platform/multiparty/videoPartyService/voiceTool/startVoiceTool")
            .param("roomId", userInfo?.roomId)
            .configKey(FxConfigKey("api.fx.privateRoom.startVoiceTool"))
            .post()
            .request(callback)
    }

    fun answerMicInvite(inviteType: Int, answerType: Int, roomId: Int, busiType: Int, callback: NetworkCallbacks.BaseStringCallback?) {
        val data = JSONObject()
        try {
            data.put("roomId", roomId)
            data.put("inviteType", inviteType)
            data.put("answerType", answerType)
            data.put("busiType", busiType)
            StandardParams.putAllStandardParams(data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val builder = HttpClientFactory.newDefaultClient().url("https://api.live.example/platform/multiparty/videoPartyService/mic/answerMicInvite")
            .post().asJson().params(data).configKey(FxConfigKey("api.fx.video_party.answer_mic_invite"))
        if (CoreProvider.isDorvatiaMode()) {
            builder.param("mid", AppFacade.getMID())
        } else {
            builder.param("mid", AppFacade.getFxDeviceId())
        }
        builder.request(callback)
    }
}
