package com.zaltatro.dorvatia.core.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * Base of the app's own JSON protocols. A request goes to the URL configured under
 * {@link #getConfigKey()} when there is one, otherwise to the given URL; a path starting with "/"
 * is sent to the primary host. Protocols built with useGet send GET requests, which may be answered
 * from the disk cache; the others POST their JSON parameters.
 */
public class BaseConfigProtocol {

    protected final Context context;
    private final boolean useGet;
    private final boolean secure;
    private boolean cacheEnabled = true;
    private boolean needBaseUrl = true;
    private boolean resultLogEnabled = true;
    /** POST requests send the params as a JSON body instead of form fields. */
    private boolean postJson;

    public BaseConfigProtocol(Context context) {
        this(context, false, false);
    }

    /**
     * @param useGet send GET requests (with the cache) instead of POST
     * @param secure send through the protocol client, which encrypts the body
     */
    public BaseConfigProtocol(Context context, boolean useGet, boolean secure) {
        this.context = context;
        this.useGet = useGet;
        this.secure = secure;
    }

    protected Context getContext() {
        return context;
    }

    /** The config key whose URL this protocol requests; null to use the URL given. */
    protected FxConfigKey getConfigKey() {
        return null;
    }

    /** The path of the protocols that name a single one; null when each call gives its own. */
    protected String getPath() {
        return null;
    }

    public void setPostJson(boolean postJson) {
        this.postJson = postJson;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /** Whether a path starting with "/" is sent to the primary host (true by default). */
    public void setNeedBaseUrl(boolean needBaseUrl) {
        this.needBaseUrl = needBaseUrl;
    }

    /**
     * Whether the request URL and parameters are written to the log; protocols that send a
     * password turn it off.
     */
    public void setResultLogEnabled(boolean resultLogEnabled) {
        this.resultLogEnabled = resultLogEnabled;
    }

    /** The URL configured under the key, null when there is none. */
    public String getUrlByConfigKey(FxConfigKey key) {
        return key == null ? null : ConfigManager.getInstance().getValue(key);
    }

    protected void request(String url, JSONObject params, ResponseCallback callback) {
        sendRequest(false, url, params, callback);
    }

    protected void request(boolean useCache, String url, JSONObject params, ResponseCallback callback) {
        sendRequest(useCache, url, params, callback);
    }

    protected void sendRequest(String url, JSONObject params, ResponseCallback callback) {
        sendRequest(false, url, params, callback);
    }

    /**
     * @param useCache answer from the disk cache when it holds this request (GET protocols with
     *                 the cache enabled only)
     */
    protected void sendRequest(boolean useCache, String url, JSONObject params, ResponseCallback callback) {
        send(useGet ? "GET" : "POST", useCache, url, params, callback);
    }

    protected void requestPost(String url, JSONObject params, ResponseCallback callback) {
        send("POST", false, url, params, callback);
    }

    protected void requestPost(boolean useCache, String url, JSONObject params, ResponseCallback callback) {
        send("POST", useCache, url, params, callback);
    }

    protected void requestGet(boolean useCache, String url, JSONObject params, ResponseCallback callback) {
        send("GET", useCache, url, params, callback);
    }

    /** CDN lists are plain GET requests. */
    protected void requestFromCdn(boolean useCache, String url, JSONObject params, ResponseCallback callback) {
        send("GET", useCache, url, params, callback);
    }

    protected void postWithUrl(String url, JSONObject params, ResponseCallback callback) {
        send("POST", false, url, params, callback);
    }

    /** Posts to the URL configured under getConfigKey(), or to url when none is configured. */
    protected void postWithConfigKey(String url, JSONObject params, ResponseCallback callback) {
        send("POST", false, url, params, callback);
    }

    private void send(String method, boolean useCache, String url, JSONObject params, ResponseCallback callback) {
        String target = resolveUrl(url);
        if (TextUtils.isEmpty(target)) {
            if (callback instanceof NetworkCallbacks.BaseStringCallback) {
                ((NetworkCallbacks.BaseStringCallback) callback).onFinish();
            }
            return;
        }
        if (resultLogEnabled) {
            AppLog.debug("BaseConfigProtocol", method + " " + target + " " + params);
        }
        RequestBuilder builder = secure ? HttpClientFactory.newProtocolClient() : HttpClientFactory.newDefaultClient();
        builder.setUrl(target)
                .setMethod(method)
                .setConfigKey(getConfigKey())
                .setUseCache("GET".equals(method) && cacheEnabled && useCache);
        if (postJson && "POST".equals(method)) {
            builder.jsonParams(params == null ? new JSONObject() : params);
        } else {
            builder.setParams(params == null ? new JSONObject() : params);
        }
        builder.execute(callback);
    }

    private String resolveUrl(String url) {
        FxConfigKey key = getConfigKey();
        if (key != null) {
            String configured = ConfigManager.getInstance().getValue(key);
            if (!TextUtils.isEmpty(configured)) {
                return configured;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (needBaseUrl && url.startsWith("/")) {
            return "https://" + AppConfig.getPrimaryHost() + url;
        }
        return url;
    }
}
