/*
 * Runs an HTTP request for a mini-program under the name "fetch". It validates the app and URL and
 * checks the URL's host against the app's MPInfo. It then builds a GET or POST on a proxy client,
 * adds the caller's headers and the app's auth token, and executes the request on the shared
 * ThreadPool. The response body goes to the callback and to PatrolManager. A failure passes the
 * response code and the exception message. Most invalid input returns silently, without touching
 * the callback.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.MpInstance;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MpContext;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.patrol.PatrolManager;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class FetchApi extends BaseMpApi {

    @Override
    public String getName() {
        return "fetch";
    }

    @Override
    public void invoke(JSONObject param, ApiCallback callback) {
        String appId = param.optString("api_app_id");
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        String url = param.optString("url");
        // The type defaults to "get". Any other value, compared case-insensitively (for example
        // "put"), is sent as POST.
        String type = param.optString("type", "get");
        JSONObject data = param.optJSONObject("data");
        long timeout = param.optLong("timeout");
        JSONObject header = param.optJSONObject("header");
        boolean isGet = "get".equalsIgnoreCase(type);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(type) || callback == null) {
            return;
        }

        // A timeout of 1000 ms or less becomes 10000 ms, and a missing timeout counts because
        // optLong reads it as 0. For example, 800 becomes 10000 while 3000 stays 3000.
        if (timeout <= 1000) {
            timeout = 10 * 1000;
        }
        MpInstance mpInstance = FampManager.getInstance().getApp(appId);
        if (mpInstance == null) {
            return;
        }

        MpContext context = mpInstance.getContext();
        if (context != null) {
            MPInfo info = context.getMpInfo();
            // The host check is skipped when the app has no context or no MPInfo. When MPInfo
            // rejects the host, the call ends with code 100012 and no request is made.
            if (info != null && !info.verifyRequestHost(url)) {
                callback.onError(100012, "域名不在白名单内");
                return;
            }
        }

        // request
        RequestBuilder proxyClient = HttpClientFactory.newProxyClient().setConnectTimeout(timeout / 2).setReadTimeout(timeout / 2);
        RequestBuilder builder = proxyClient.setMethod(isGet ? "GET" : "POST")
                                            .setUrl(url);

        // For GET, each data value is read with optString, which turns nested objects into their
        // JSON text. Each value is URL-encoded and added as a query parameter.
        if (isGet) {//get形式则拼接在url后面
            if (data != null) {
                Iterator<String> iterator = data.keys();
                while (iterator != null && iterator.hasNext()) {
                    String key = iterator.next();
                    String value = data.optString(key);
                    builder.addParam(key, URLEncoder.encode(value));
                }
            }
        } else {
            // For POST, the whole data object is sent as a UTF-8 JSON body. With no data, or if
            // encoding fails, the POST goes out with no body or content type.
            if (data != null) {
                try {
                    StringEntity postBody = new StringEntity(data.toString(), "UTF-8");
                    builder.setBody(postBody);
                    builder.setContentType("application/json");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // 添加header
        if (header != null) {
            Iterator<String> iterator = header.keys();
            while (iterator != null && iterator.hasNext()) {
                String key = iterator.next();
                String value = header.optString(key);
                builder.addHeader(new BasicHeader(key, value));
            }
        }

        // 添加 authToken

        if (context != null) {
            MPInfo info = context.getMpInfo();
            if (info != null) {
                String authToken = info.getAuthToken();
                if (!TextUtils.isEmpty(authToken)) {
                    builder.addHeader(new BasicHeader("authToken", authToken));
                }
            }
        }

        ResponseCallback<String> responseCallback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                callback.onResult(response.data);
                PatrolManager.getInstance().reportContent(response.data);
            }

            @Override
            public void onFailure(NetResponse<String> response) {
                callback.onError(response.code, response.exception == null ? "" : response.exception.getMessage());
            }
        };

        // The request runs on a pool thread, so invoke returns before any callback fires.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                builder.execute(responseCallback);
            }
        });
    }
}
