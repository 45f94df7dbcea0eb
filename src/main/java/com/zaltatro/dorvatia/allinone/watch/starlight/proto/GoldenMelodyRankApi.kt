/*
 * Fetches the current anchor's hourly music rank with one GET request and parses the reply into
 * GoldenMelodyRank.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object GoldenMelodyRankApi {

    fun loadStarHourRank(activity: Activity?, callBack: NetworkCallbacks.ResponseCallback<GoldenMelodyRank>) {
        // starKugouId is taken from LiveRoomStateHelper.getRoomId() rather than from an argument,
        // and the request is bound to the activity's class only when the activity is non-null.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/musicrank/rank/starHourRank")
                .setRequestType(HttpRequestType.STAR_HOUR_RANK)
                .addParam("starKugouId", LiveRoomStateHelper.getRoomId())
                .apply { activity?.let { activity -> bindActivity(activity.javaClass) } }
                .useGet()
                .execute(callBack)

    }
}
