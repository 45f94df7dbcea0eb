/*
 * Sends one request per call for a room's spark info, keyed by roomId alone, and hands the answer
 * to the caller's ObjectCallback; no result is kept.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySparkInfo;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks how many sparks the kucy (virtual) room has gathered.
 */
public class KucySparkApi {

    private static final FxConfigKey SPARK_KEY = new FxConfigKey("KUCY_SPARK_INFO");

    private KucySparkApi() {
    }

    public static void requestSpark(long roomId, ObjectCallback<KucySparkInfo> callback) {
        // No user is sent, so every viewer of the room makes the same request.
        HttpClientFactory.newDefaultClient().url("https://service.example/danceservice/roomdance/kucy/spark")
                .configKey(SPARK_KEY)
                .param("roomId", roomId)
                .execute(callback);
    }
}
