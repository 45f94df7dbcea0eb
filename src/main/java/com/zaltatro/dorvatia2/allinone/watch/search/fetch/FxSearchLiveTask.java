/*
 * Configures a base search task that yields SearchStarResult for live room search by supplying the
 * config key and endpoint it requests. The key is built per instance with an empty second
 * argument, and getRequestUrl returns a fixed endpoint.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.fetch;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchStarResult;

/**
 * 搜索直播间
 */
public class FxSearchLiveTask extends BaseSearchTask<SearchStarResult> {
    FxConfigKey configKey = new FxConfigKey("api.fx.service.pt_search_search_v1_fxSearchLive","");

    public FxSearchLiveTask(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return configKey;
    }

    @Override
    String getRequestUrl() {
        return "https://search.live-app.example/pt_search/search/v1/fxSearchLive.json";
    }
}
