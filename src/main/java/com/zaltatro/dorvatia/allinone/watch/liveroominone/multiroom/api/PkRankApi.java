/*
 * Requests the PK ranking for one multi-mic session by multiId as a GET with the common headers
 * and parameters, and delivers a list of RankStarEntity to the callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.RankStarEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

public class PkRankApi {
    public static void fetchPkRank(String multiId, Class<? extends Activity> tag, ResponseCallback<List<RankStarEntity>> callback) {
        // The headers identify the user (kgid, token, appid), and the parameters are the standard
        // set, plus std_rid when inside a room, plus multiId.
        HttpClientFactory.newDefaultClient()
                .setHeaders(ApiCommonParams.getCommonHeaders())
                .setParams(ApiCommonParams.getCommonParams())
                .addParam("multiId", multiId)
                .setTag(tag)
                .setUrl("https://live.service.example/platform/multimic/http/mobile/pkrank")
                .setConfigKey(HttpRequestType.MOBILE_PK_RANK)
                .asGet()
                .execute(callback);
    }
}
