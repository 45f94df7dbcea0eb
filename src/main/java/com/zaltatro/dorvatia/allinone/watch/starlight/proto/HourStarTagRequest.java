/*
 * Offers one static GET for the hour rank area tag of a star, keyed by starKugouId under the
 * HOUR_STAR_TAG config key; the answer goes to the caller's ObjectCallback typed with
 * HourStarTagEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourStarTagEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 主播的小时榜分区标签：主播所在的小时榜分区
 */
public class HourStarTagRequest {
    private static final FxConfigKey HOUR_STAR_TAG = new FxConfigKey("HOUR_STAR_TAG");
    private static final String URL = "https://api.service.example/biz/hourlyrank/hourStarTagRequest/requestHourStarTag";

    /**
     * Private constructor: the class only holds the static call and is never made.
     */
    private HourStarTagRequest() {
    }

    /**
     * Asks for the tag of the star with this kugou id; the request is dropped when the page of
     * destroyClass goes away.
     */
    public static void requestHourStarTag(Class<? extends Activity> destroyClass, long starKugouId,
                                          NetworkCallbacks.ObjectCallback<HourStarTagEntity> callback) {
        RequestBuilder builder = HttpClientFactory.newDefaultClient().url(URL)
                .param("starKugouId", starKugouId)
                .configKey(HOUR_STAR_TAG)
                .get();
        // With a null destroyClass the request gets no reference key and is bound to no page.
        if (destroyClass != null) {
            builder.referenceKey(destroyClass);
        }
        builder.execute(callback);
    }
}
