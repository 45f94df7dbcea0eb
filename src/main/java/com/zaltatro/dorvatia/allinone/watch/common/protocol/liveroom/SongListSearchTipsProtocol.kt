/*
 * Requests song search recommendations for the star given by starKugouId from a JSONP endpoint. It
 * sends app, platform, version and device identifiers, a result count of 30 and the viewer's kugou
 * id, and the parsed SongListSearchTipsEntity goes to the callback. When the context is an
 * Activity, that Activity's class is set as the request tag.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom

import android.app.Activity
import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongListSearchTipsEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import java.util.HashMap

class SongListSearchTipsProtocol {

    fun requestSearchTips(context: Context?, starKugouId: Long, callback: NetworkCallbacks.ResponseCallback<SongListSearchTipsEntity>) {
        HttpClientFactory.newDefaultClient()
            .jsonp()
            .url("https://live-service.example/vodcenter/searchRecommendV2.jsonp")
            .configKey(HttpRequestType.api_fx_song_search_recommend)
            .params(HashMap<String, Any>().apply {
                put("starKugouId", starKugouId)
                put("appid", AppConstants.APP_ID.toString())
                put("platform", AppConstants.PLATFORM)
                put("version", DorvatiaRouter.getVersionCode())
                put("mid", DorvatiaRouter.getImei())
                put("dfid", AppFacade.getDeviceFingerprint())
                put("num", 30)
                // A logged-out viewer is sent as kugouid 0. A logged-in id is sent as a string,
                // while the fallback value is an Int.
                if (GlobalUser.isLoggedIn()) {
                    put("kugouid", GlobalUser.getKugouId().toString())
                } else {
                    put("kugouid", 0)
                }
            })
            .apply {
                // The context must be an Activity or null. Any other non-null Context, such as an
                // application context, makes this cast throw ClassCastException before the request
                // is sent.
                val ctx = context as Activity?
                if (ctx != null) {
                    // The tag is the Activity's class rather than the instance, so requests from
                    // every instance of that screen share one tag.
                    tag(ctx::class.java)
                }
            }
            .execute(callback)
    }
}
