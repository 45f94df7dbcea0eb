/*
 * Adapts the app's networking interface onto the NetAgent request layer. Every request method
 * starts from newBuilder, which applies the adapter's https flag and the headers collected through
 * setHeader, then adds the verb, parameters and callback of that call. The HttpCallback-style
 * calls (getAsync, postAsync, deleteAsync) pass through send, which turns the layer's NetResponse
 * into a success text, a status failure or a network error. Headers, the https flag, the retry
 * count and the debug switches are instance state shared by all later requests, so setHeader and
 * setSecure must come before the requests they should affect. Proxy and online checks go to
 * ProxyManager and NetworkUtils.
 */
package com.zaltatro.dorvatia.allinone.provider.network;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.network.NetworkAdapter;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FileCache;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.common.player.HttpProxyParam;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.proxy.ProxyManager;
import com.zaltatro.dorvatia.proxy.entity.ProxyEntity;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's NetworkAdapter for one protocol (FAAppProvider.createHttpClient): sends the protocol's
 * requests on the request layer (NetAgent) with its https flag and headers, and keeps the
 * callbacks registered under an observer key until BaseHttpRequest.removeCallbackForce drops them.
 */
public class NetworkProvider implements NetworkAdapter {

    /**
     * The application context rather than the one passed in; null when the constructor got null,
     * which makes isOnline answer false.
     */
    private final Context context;
    private final BaseHttpRequest request;
    private final boolean prefixWeb;
    /**
     * Default https flag: newBuilder applies it to every request, and the requestX methods can
     * only add https on top of it, never switch it off.
     */
    private boolean secure;
    private int retryCount;
    private boolean logEnabled;
    private boolean debug;
    /**
     * Headers added to every request built by newBuilder; getHeaders hands out this same map, so a
     * caller's changes to it reach later requests as well.
     */
    private final HashMap<String, String> headers = new HashMap<>();
    /**
     * Callback per observer key; every change goes through a lock on this plain HashMap.
     */
    private final Map<String, NetworkAdapter> callbacks = new HashMap<>();

    public NetworkProvider(Context context, BaseHttpRequest request, boolean prefixWeb, boolean ssl) {
        this.context = context == null ? null : context.getApplicationContext();
        this.request = request;
        this.prefixWeb = prefixWeb;
        this.secure = ssl;
    }

    @Override
    public String getConfig(FxConfigKey key) {
        // A null key answers null without asking ConfigManager.
        return key == null ? null : ConfigManager.getInstance().getValue(key);
    }

    @Override
    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    /** 0: the request layer's default timeout. */
    @Override
    public int getTimeout() {
        return 0;
    }

    @Override
    public RequestParams buildParams(String keyType, JSONObject jObj) {
        // keyType plays no part: every top-level key of jObj is copied with the value opt returns
        // for it, and a null jObj gives empty params.
        RequestParams params = new RequestParams();
        if (jObj != null) {
            Iterator<String> keys = jObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, jObj.opt(key));
            }
        }
        return params;
    }

    @Override
    public String buildUrl(String url, JSONObject jObj) {
        // Turns jObj's keys into params as buildParams does and lets RequestParams append them to
        // url as a query string; a null jObj adds nothing.
        return RequestParams.getUrlWithQueryString(true, url, buildParams(null, jObj));
    }

    /** Nothing calls this; the path is answered as it is given. */
    @Override
    public String getHost(boolean https, String path) {
        return path;
    }

    @Override
    public void setHeader(String key, String value) {
        // The same key again replaces its value; only requests built after this call carry it,
        // since newBuilder reads the map each time.
        headers.put(key, value);
    }

    @Override
    public HashMap getHeaders() {
        return headers;
    }

    /** Keeps callBack under the observer key; a null callBack removes the one kept there. */
    @Override
    public void setCallback(NetworkAdapter callBack, String observer) {
        synchronized (callbacks) {
            if (callBack == null) {
                callbacks.remove(observer);
            } else {
                callbacks.put(observer, callBack);
            }
        }
    }

    @Override
    public void getAsync(Context context, String url, Header[] header, RequestParams params, HttpCallback callBack) {
        // The request is built on the adapter's own application context, and a GET passes no
        // entity or content type.
        send(newBuilder(url).get(), header, params, null, null, callBack);
    }

    @Override
    public void postAsync(Context context, String url, Header[] header, RequestParams params, HttpEntity httpEntity,
                          String contentType, HttpCallback callBack) {
        // POST with an optional entity and content type; send adds only the pieces that are not
        // null.
        send(newBuilder(url).post(), header, params, httpEntity, contentType, callBack);
    }

    @Override
    public void deleteAsync(Context context, String url, Header[] header, RequestParams params, HttpCallback callBack) {
        // DELETE is set by name, and no entity or content type is passed.
        send(newBuilder(url).method("DELETE"), header, params, null, null, callBack);
    }

    @Override
    public void execute(HttpClient client, HttpRequestBase req, ProxyEntity proxy, String decodeType) throws IOException {
        // Runs the request synchronously on the given client, then consumes the entity so the
        // connection is released; nothing of the response is returned, and an IOException from the
        // client goes to the caller.
        HttpResponse response = client.execute(req);
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            entity.consumeContent();
        }
    }

    /** Nothing calls this; no proxy entity is kept here. */
    @Override
    public ProxyEntity getProxy(String host) {
        return null;
    }

    /** Nothing calls this; no proxy parameters are kept here. */
    @Override
    public HttpProxyParam getProxyParam(String host) {
        return null;
    }

    @Override
    public boolean hasProxy(String host) {
        // ProxyManager decides per host whether the proxy applies.
        return ProxyManager.getInstance().shouldProxy(host);
    }

    /** Nothing calls this; this adapter keeps no response cache. */
    @Override
    public void removeCache(String url) {
    }

    /** Nothing calls this; this adapter keeps no response cache. */
    @Override
    public FileCache.CacheEntry getHttpCallback(String url) {
        return null;
    }

    /** Nothing calls this; the request layer parses the responses itself. */
    @Override
    public void handleResponse(JSONObject header, NetworkCallbacks.BaseStringCallback callBack) {
    }

    @Override
    public void requestGet(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack) {
        // The call flag is ORed with the adapter flag, so secure=true with https=false still goes
        // over https. GET hands jObj to params, while the other verbs below use jsonParams.
        newBuilder(keyType).setSecure(https || secure).get().params(jObj).execute(callBack);
    }

    @Override
    public void requestPost(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack) {
        newBuilder(keyType).setSecure(https || secure).post().jsonParams(jObj).execute(callBack);
    }

    @Override
    public void requestDelete(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack) {
        newBuilder(keyType).setSecure(https || secure).method("DELETE").jsonParams(jObj).execute(callBack);
    }

    @Override
    public void requestPut(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack) {
        newBuilder(keyType).setSecure(https || secure).method("PUT").jsonParams(jObj).execute(callBack);
    }

    @Override
    public void requestPatch(boolean https, String keyType, JSONObject jObj, ResponseCallback callBack) {
        newBuilder(keyType).setSecure(https || secure).method("PATCH").jsonParams(jObj).execute(callBack);
    }

    @Override
    public void requestWithHeaders(boolean https, String keyType, JSONObject jObj, Map<String, String> headers,
                                   ResponseCallback callBack) {
        // A POST like requestPost; the per-call headers are added after the adapter's headers from
        // newBuilder, and a null map adds none.
        RequestBuilder builder = newBuilder(keyType).setSecure(https || secure).post().jsonParams(jObj);
        if (headers != null) {
            builder.headers(headers);
        }
        builder.execute(callBack);
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

    @Override
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public boolean isOnline() {
        // Without a context no check can be made, so it answers offline.
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public boolean isProxyEnabled() {
        return ProxyManager.getInstance().isProxyEnabled();
    }

    /** This adapter keeps no response cache. */
    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public int getVersion() {
        return AppFacade.getVersionCode();
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        // Uses the context passed in, not the stored one; null gives false.
        return context != null && NetworkUtils.isNetworkAvailable(context);
    }

    /** A builder for url with this adapter's https flag and headers. */
    private RequestBuilder newBuilder(String url) {
        // setSecure here applies the adapter default; the requestX methods set it again with their
        // own flag.
        RequestBuilder builder = NetAgent.newBuilder(context).url(url).setSecure(secure);
        // An empty header map is not handed to the builder at all.
        if (!headers.isEmpty()) {
            builder.headers(headers);
        }
        return builder;
    }

    private void send(RequestBuilder builder, Header[] header, RequestParams params, HttpEntity entity,
                      String contentType, final HttpCallback callBack) {
        // Each piece is added only when given, so GET and DELETE, with a null entity and content
        // type, send no body settings.
        if (header != null) {
            builder.headers(header);
        }
        if (params != null) {
            builder.params(params);
        }
        if (entity != null) {
            builder.entity(entity);
        }
        if (contentType != null) {
            builder.contentType(contentType);
        }
        // Adapts the layer's NetResponse to the HttpCallback contract: a success text, an HTTP
        // failure or a network error.
        builder.execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (callBack != null) {
                    // The raw bytes become a String in the platform default charset; a null body
                    // reaches the callback as null.
                    callBack.onSuccess(response.rawBody == null ? null : new String(response.rawBody));
                }
            }

            @Override
            public void onFailure(NetResponse<String> response) {
                // With no callBack the outcome is dropped.
                if (callBack == null) {
                    return;
                }
                // A missing response or status 0 is reported as a network error rather than an
                // HTTP failure; any other status, such as 404, goes to onFail with the error's
                // message, or null when there is no error object.
                if (response == null || response.statusCode == 0) {
                    callBack.onNetworkError();
                } else {
                    callBack.onFail(response.statusCode, response.error != null ? response.error.getMessage() : null);
                }
            }
        });
    }
}
