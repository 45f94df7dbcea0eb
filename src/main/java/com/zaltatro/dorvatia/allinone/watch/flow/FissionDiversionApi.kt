/*
 * Builds and sends the HTTP requests for the fission diversion feature: the red packet rain popup,
 * the invite description, the invite code and the invite report. Each method creates a default
 * client, sets a fixed URL and an FxConfigKey, adds parameters and hands the result to the
 * caller's callback. Every method except requestInviteDesc adds the common parameters. The config
 * keys are private properties of the object, so they are initialised before any of its methods
 * run.
 */
package com.zaltatro.dorvatia.allinone.watch.flow

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.flow.protocol.DeliveryRedPacketEntity
import com.zaltatro.dorvatia.allinone.watch.flow.protocol.FissionInviteCodeEntity
import com.zaltatro.dorvatia.allinone.watch.flow.protocol.FissionInviteDescEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object FissionDiversionApi {
    @JvmStatic
    fun requestRedPacketRain(
        roomId: Int,
        callback: NetworkCallbacks.ObjectCallback<DeliveryRedPacketEntity?>
    ) {
        // Always sends entranceType "fission_popup" and downloadApp 0; only the room ID comes from
        // the caller.
        HttpClientFactory.newDefaultClient().withCommonParams()
            .url("https://live.service.example/task/center/activity/delivery/red_packet_rain")
            .configKey(redPacketRainKey)
            .param("entranceType", "fission_popup")
            .param("downloadApp", 0)
            .param("roomId", roomId)
            .request(callback)
    }

    @JvmStatic
    fun requestInviteDesc(
        callback: NetworkCallbacks.ObjectCallback<FissionInviteDescEntity?>
    ) {
        HttpClientFactory.newDefaultClient()
            .url("https://live.service.example/flow/fx_flow_activity/fission_diversion/invite_description")
            .configKey(inviteDescKey)
            .request(callback)
    }

    @JvmStatic
    fun requestInviteCode(
        callback: NetworkCallbacks.ObjectCallback<FissionInviteCodeEntity?>
    ) {
        // Identifies the device by sending the Android ID as the "kfd" parameter.
        HttpClientFactory.newDefaultClient().withCommonParams()
            .url("https://live.service.example/flow/fx_flow_activity/fission_diversion/get_invite_code")
            .configKey(inviteCodeKey)
            .param("kfd", AppFacade.getAndroidId())
            .request(callback)
    }

    @JvmStatic
    fun reportInvite(
        inviteCode: String,
        callback: NetworkCallbacks.BaseStringCallback?
    ) {
        // The openId parameter is always the literal "-"; only the invite code varies. The
        // callback may be null.
        HttpClientFactory.newDefaultClient().withCommonParams()
            .url("https://live.service.example/flow/fx_flow_activity/fission_diversion/report")
            .configKey(reportKey)
            .param("inviteCode", inviteCode)
            .param("openId", "-")
            .request(callback)
    }

    /**
     * Each key pairs a config name with an empty default value and is passed to configKey on its
     * matching request.
     */
    private val redPacketRainKey: FxConfigKey =
        FxConfigKey("api.fx.task.center_activity_delivery_red_packet_rain", "")
    private val inviteCodeKey: FxConfigKey =
        FxConfigKey("api.fx.flow.fx_flow_activity_fission_diversion_get_invite_code", "")
    private val inviteDescKey: FxConfigKey =
        FxConfigKey("api.fx.flow.fx_flow_activity_fission_diversion_invite_description", "")
    private val reportKey: FxConfigKey =
        FxConfigKey("api.fx.flow.fx_flow_activity_fission_diversion_report", "")
}
