/*
 * Fetches tip data for the current live room with one GET request and delivers the parsed result
 * to the caller's callback. A feature switch picks both the endpoint version and the matching URL
 * config key. The two agree as long as the switch keeps its value during the call. The query
 * carries room, platform, version and room-type values read from shared helpers at call time.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.tips

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.network.http.FAUrlConfigKeys
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuTipsV2Entity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.SlideBarApi
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class TipsProtocol {

    fun requestTips(responseCallback: ResponseCallback<JoyMenuTipsV2Entity?>) {
        val queryUrl = if (ViewerFeatureSwitch.isFlagGEnabled()) {
            "https://api.example/fx/activity/register/center/play/tipsV3"
        } else {
            "https://api.example/fx/activity/register/center/play/tipsV2"
        }

        val params = hashMapOf<String?, Any?>()
        // Parameters are read fresh on each call, so they reflect the room state at the moment of
        // the request.
        params["roomId"] = LiveRoomStateHelper.getRealRoomId()
        params["platform"] = DorvatiaRouter.getPlatform()
        params["version"] = DorvatiaRouter.getVersionCode()
        params["starKugouId"] = LiveRoomStateHelper.getRoomId()
        params["roomTypeV2"] = SlideBarApi.getRoomTypeV2()
        params["liveType"] = SlideBarApi.getLiveType()

        HttpClientFactory.newDefaultClient().params(params)
            .configKey(urlConfigKey)
            .url(queryUrl)
            .get()
            .execute(responseCallback)
    }

    // Same switch as the URL: V3 key when enabled, otherwise V2
    private val urlConfigKey: FxConfigKey
        get() = if (ViewerFeatureSwitch.isFlagGEnabled()) {
            // Evaluated on each access, so requestTips reads the switch twice: once for the URL
            // and once here through configKey.
            FAUrlConfigKeys.api_fx_activity_register_center_play_tips_v3
        } else {
            FAUrlConfigKeys.api_fx_activity_register_center_play_tips_v2
        }
}
