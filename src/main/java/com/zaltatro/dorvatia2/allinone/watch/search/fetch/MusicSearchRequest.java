/*
 * Music tab of the search. Its type argument fixes the result type to SearchMusicResult, which
 * BaseSearchTask reads by reflection, and it supplies the music search url and config key.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.fetch;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchMusicResult;

/**
 * 搜索音乐
 */
public class MusicSearchRequest extends BaseSearchTask<SearchMusicResult> {
    /**
     * Built once and shared by every instance.
     */
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("KG_SEARCH_MUSIC");

    public MusicSearchRequest(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    @Override
    String getRequestUrl() {
        return "https://search.live-app.example/pt_search/search/v1/kgSearchMusic.json";
    }
}
