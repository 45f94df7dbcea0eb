/*
 * Configures a base search task that yields SearchStarResult for star search. It reuses the shared
 * KG_SEARCH_STAR config key rather than building one per instance, and getRequestUrl returns a
 * fixed endpoint.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.fetch;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchStarResult;

/**
 * 聚合搜索的主播
 */
public class KgSearchStarTask extends BaseSearchTask<SearchStarResult> {

    public KgSearchStarTask(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.KG_SEARCH_STAR;
    }

    @Override
    String getRequestUrl() {
        return "https://search.live-app.example/pt_search/search/v1/kgSearchStar.json";
    }
}
