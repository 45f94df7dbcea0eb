/*
 * Contract for the app's HTTP layer. Callers read configuration by FxConfigKey, tune retries,
 * timeout, headers and flags, and build RequestParams or URLs from a key type plus a JSON object.
 * Requests go either through the Context-based async get, post and delete methods, which take
 * Apache Header arrays and report to an HttpCallback, or through the request methods, which take
 * an https flag, a key type and a JSON object and report to a ResponseCallback. Proxy lookups by
 * host and cache access by URL sit beside these.
 */
package com.zaltatro.dorvatia.allinone.adapter.network;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FileCache;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.player.HttpProxyParam;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.proxy.entity.ProxyEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public interface NetworkAdapter {
    String getConfig(FxConfigKey paramFxConfigKey);

    void setRetryCount(int count);

    int getRetryCount();

    int getTimeout();

    RequestParams buildParams(String keyType, JSONObject jObj);

    String buildUrl(String url, JSONObject jObj);

    String getHost(boolean https, String path);

    void setHeader(String key, String value);

    HashMap getHeaders();

    void setCallback(NetworkAdapter callBack, String observer);

    void getAsync(Context context, String url, Header[] header, RequestParams params, HttpCallback callBack);

    /**
     * Unlike the get and delete variants, post also takes a body entity and its content type.
     */
    void postAsync(Context context, String url, Header[] header, RequestParams params, HttpEntity httpEntity, String contentType, HttpCallback callBack);

    void deleteAsync(Context context, String url, Header[] header, RequestParams params, HttpCallback callBack);

    /**
     * Declared to throw IOException, so callers must handle transport failure; the proxy and
     * decodeType are passed alongside the client and request.
     */
    void execute(HttpClient client, HttpRequestBase req, ProxyEntity proxy, String decodeType) throws IOException;

    ProxyEntity getProxy(String host);

    HttpProxyParam getProxyParam(String host);

    boolean hasProxy(String host);

    void removeCache(String url);

    FileCache.CacheEntry getHttpCallback(String url);

    void handleResponse(JSONObject header, NetworkCallbacks.BaseStringCallback callBack);

    /**
     * This and the four methods below share one parameter list and differ only by the HTTP verb in
     * their names; requestWithHeaders adds a header map.
     */
    void requestGet(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack);

    void requestPost(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack);

    void requestDelete(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack);

    void requestPut(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack);

    void requestPatch(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack);

    void requestWithHeaders(boolean https, String keyType, JSONObject jObj, Map<String, String> headers, ResponseCallback callBack);

    boolean isSecure();

    void setSecure(boolean secure);

    void setLogEnabled(boolean enabled);

    void setDebug(boolean debug);

    boolean isDebug();

    boolean isOnline();

    boolean isProxyEnabled();

    boolean isCacheEnabled();

    int getVersion();

    boolean isNetworkAvailable(Context context);
}
