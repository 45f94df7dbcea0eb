package com.zaltatro.dorvatia.modul.ranking.api;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.AreaEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The areas of the area hour rankings (the list the area picker of the ranking screen offers),
 * for one ranking type (0 the hour ranking). The answer is parsed into the callback's list; no
 * answer reaches a page that was closed.
 */
public class RankAreaApi {

    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("HOUR_RANK_AREA_LIST");
    private static final String URL = "https://service.example/biz/hourlyrank/api/hourlyrankArea/getAreaList";

    private RankAreaApi() {
    }

    public static void requestAreas(Class<? extends Activity> pageClass, int rankType,
                                    NetworkCallbacks.ListCallback<AreaEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("type", rankType)
                .configKey(CONFIG_KEY)
                .referenceKey(pageClass)
                .get()
                .execute(callback);
    }
}
