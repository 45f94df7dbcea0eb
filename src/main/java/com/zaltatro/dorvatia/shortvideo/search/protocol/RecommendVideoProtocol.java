package com.zaltatro.dorvatia.shortvideo.search.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the videos recommended on the search page, one page at a time; the callback parses the
 * reply's data (the list and whether more follow).
 */
public class RecommendVideoProtocol {

    private static final String RECOMMEND_URL = "https://svsearch.example/v1/video/recommend";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("", "fx.sv.url.search.recommend");

    /** The context of the page that asks; the request itself runs on the app's client. */
    public RecommendVideoProtocol(Context context) {
    }

    public void request(int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pagesize", pageSize);
        CommonRequestHelper.addCommonParams(params);
        HttpClientFactory.defaultClient().url(RECOMMEND_URL).prepare().params(params)
                .configKey(CONFIG_KEY).execute(callback);
    }
}
