package com.zaltatro.dorvatia.allinone.watch.common.protocol.shorturl;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * Turns a long share url into a short one. The callback always gets a result: the short url, or
 * "" when the server gave none or the request failed, so the caller keeps sharing the long url.
 */
public class ShortUrlProtocol {

    private static final String URL = "https://api.example/fxservice/shortUrl";

    public interface ShortUrlCallback {
        void onResult(String url);
    }

    /** The callback under the name the video share dialog uses. */
    public interface ShortUrlListener extends ShortUrlCallback {
    }

    public static void request(String longUrl, ShortUrlListener listener) {
        requestShortUrl(longUrl, listener);
    }

    public static void requestShortUrl(String longUrl, final ShortUrlCallback callback) {
        if (TextUtils.isEmpty(longUrl)) {
            deliver(callback, "");
            return;
        }
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("appid", AppFacade.getAppId())
                .param("url", longUrl)
                .get()
                .execute(new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        deliver(callback, data == null ? "" : data.optString("shortUrl", data.optString("url")));
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        deliver(callback, "");
                    }

                    @Override
                    public void onNetworkError() {
                        deliver(callback, "");
                    }
                });
    }

    private static void deliver(ShortUrlCallback callback, String url) {
        if (callback != null) {
            callback.onResult(url);
        }
    }
}
