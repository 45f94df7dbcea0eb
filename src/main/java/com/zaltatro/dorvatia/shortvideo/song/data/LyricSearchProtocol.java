/*
 * Sends one lyric search with the song's name, duration and hash plus the shared common
 * parameters. The reply reaches the callback as one of three outcomes: onNetworkError when the
 * request fails, onFail with a code and message, or onSuccess with the parsed entity. With a null
 * callback the reply is ignored.
 */
package com.zaltatro.dorvatia.shortvideo.song.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.shortvideo.song.entity.LyricInfoEntity;

import org.json.JSONObject;

/**
 * Searches the lyric files that fit a song (by name, hash and duration). The callback receives
 * the reply as a {@link LyricInfoEntity} with its candidates, best first.
 */
public class LyricSearchProtocol {

    private static final String SEARCH_URL = "http://krcs.music-host.example/v1/search";

    public void search(String songName, String hash, long duration, final ObjectCallback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("keyword", songName);
        requestParams.put("duration", duration);
        requestParams.put("hash", hash);
        requestParams.put("ver", 1);
        requestParams.put("client", "mobi");
        CommonRequestHelper.addCommonParams(requestParams);
        HttpClientFactory.defaultClient().url(SEARCH_URL).prepare().params(requestParams)
                .configKey(HttpRequestType.KRC_SEARCH).enqueue(new ResponseCallback<String>() {
            @Override
            public void onFailure(NetResponse<String> netResponse) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                if (callback == null) {
                    return;
                }
                // An empty body is a failure with code -1, kept apart from network errors.
                if (netResponse == null || TextUtils.isEmpty(netResponse.data)) {
                    callback.onFail(-1, "");
                    return;
                }
                try {
                    JSONObject response = new JSONObject(netResponse.data);
                    // The status is checked before the full parse. A reply without a status reads
                    // as 0 and is passed on as onFail(0, errmsg), with errmsg empty when it is
                    // absent.
                    if (response.optInt("status") != 200) {
                        callback.onFail(response.optInt("status"), response.optString("errmsg"));
                        return;
                    }
                    // Gson parses the whole reply again, so only the fields the entity declares,
                    // such as candidates, are kept.
                    LyricInfoEntity entity = new Gson().fromJson(netResponse.data, LyricInfoEntity.class);
                    callback.onSuccess(entity);
                } catch (Exception e) {
                    // Any exception while parsing, from JSON or from Gson, ends here with this
                    // fixed code and message instead of onSuccess.
                    callback.onFail(200001, "数据异常");
                }
            }
        });
    }
}
