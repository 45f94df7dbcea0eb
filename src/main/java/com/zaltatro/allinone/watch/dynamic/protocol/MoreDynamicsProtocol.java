/*
 * Sends one static request for the further videos of a dynamic. Unlike the list requests in this
 * package, it hands the caller's ObjectCallback<MoreDynamicsEntity> to the client directly, with
 * no relay in between.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MoreDynamicsEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The further videos (highlights or short videos, by the more type) attached to a dynamic.
 */
public class MoreDynamicsProtocol {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/moreDynamics";

    /**
     * Every argument goes out as given. dynamicId and parentId are not turned into empty strings
     * when null, addTime is sent even when 0, and type selects highlights or short videos.
     */
    public static void request(int type, String dynamicId, long starKugouId, long addTime, String parentId,
                               NetworkCallbacks.ObjectCallback<MoreDynamicsEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(HttpRequestType.DYNAMICS_MORE_LIST)
                .addParam("type", type)
                .addParam("dynamicId", dynamicId)
                .addParam("starKugouId", starKugouId)
                .addParam("addTime", addTime)
                .addParam("parentId", parentId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .request(callback);
    }
}
