/*
 * Sends keyword, page, pagesize and the common parameters to one search URL under one config key.
 * One overload hands its callback straight to execute, leaving the reply to it. The other parses
 * the reply itself: a transport failure becomes onNetworkError, and a reply that is empty, not
 * status 1 or unreadable becomes onFail with a code. A good reply's data object reaches onSuccess
 * as an SvSearchVideoResult.
 */
package com.zaltatro.dorvatia.shortvideo.search.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.shortvideo.search.entity.SvSearchVideoResult;

import org.json.JSONObject;

/**
 * Searches the short videos for a keyword, one page at a time. The callback receives the page as a
 * {@link SvSearchVideoResult} (the reply's data).
 */
public class SearchVideoProtocol {

    private static final String SEARCH_URL = "https://svsearch.example/v1/video/search";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("", "fx.sv.url.search.video");

    /** The context of the page that searches; the request itself runs on the app's client. */
    public SearchVideoProtocol(Context context) {
    }

    /** A page of results for a callback that parses the reply's data itself (a paged list). */
    public void request(String keyword, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        // Both overloads build the same parameters; a change to one belongs in the other too.
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", pageSize);
        CommonRequestHelper.addCommonParams(params);
        HttpClientFactory.defaultClient().url(SEARCH_URL).prepare().params(params)
                .configKey(CONFIG_KEY).execute(callback);
    }

    public void request(String keyword, int page, int pageSize, final ObjectCallback callback) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", pageSize);
        CommonRequestHelper.addCommonParams(params);
        HttpClientFactory.defaultClient().url(SEARCH_URL).prepare().params(params)
                .configKey(CONFIG_KEY).enqueue(new ResponseCallback<String>() {
            @Override
            public void onFailure(NetResponse<String> netResponse) {
                // A failed request has no code or message, so only onNetworkError is called.
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                // Without a callback the reply is dropped unread.
                if (callback == null) {
                    return;
                }
                // An empty body counts as a failure with code -1 and an empty message.
                if (netResponse == null || TextUtils.isEmpty(netResponse.data)) {
                    callback.onFail(-1, "");
                    return;
                }
                try {
                    JSONObject response = new JSONObject(netResponse.data);
                    // optInt reads a missing status as 0, so a reply without status fails too;
                    // errcode and errmsg then fall back to 0 and "".
                    if (response.optInt("status") != 1) {
                        callback.onFail(response.optInt("errcode"), response.optString("errmsg"));
                        return;
                    }
                    JSONObject data = response.optJSONObject("data");
                    // A reply without a data object parses "{}", so the result has a null list,
                    // count 0 and hasNext false.
                    SvSearchVideoResult result = new Gson().fromJson(data == null ? "{}" : data.toString(), SvSearchVideoResult.class);
                    callback.onSuccess(result);
                } catch (Exception e) {
                    // Bad JSON or a failed Gson parse ends here as code 200001. An exception
                    // thrown by the callback's own onSuccess is caught here as well.
                    callback.onFail(200001, "数据异常");
                }
            }
        });
    }
}
