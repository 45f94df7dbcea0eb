/*
 * Sends the multi-mic grouping setting to the server. fetchGroupingSet builds a default client
 * with the common headers and params, adds the group count and the current multi-mic id, posts the
 * request, and hands the response string to the caller's callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class GroupingRequests {

    companion object{
        /**
         * 创建或者设置多人连麦分组信息
         * @param isSinger 是否为主播身份
         */
        fun fetchGroupingSet(isSinger:Boolean,callBack: BaseStringCallback, activityClass: Class<out Activity>,groups:Int = 1){
            // multiId is sent as an empty string when there is no multi-mic entity for the given
            // side. groups defaults to 1 when the caller omits it.
            HttpClientFactory.newDefaultClient().addHeaders(*ApiCommonParams.getCommonHeaders())
                .params(ApiCommonParams.getCommonParams()).addParam("groups", groups)
                .addParam("multiId", if (LiveRoomStateHelper.getMultiMicEntity(isSinger) == null) "" else LiveRoomStateHelper.getMultiMicEntity(isSinger).multiId).bindActivity(activityClass)
                .setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/grouping_set").setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_grouping_set")).asPost().execute(callBack)
        }
    }
}
