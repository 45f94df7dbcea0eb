package com.zaltatro.dorvatia.allinone.common.network.http;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.base.net.service.core.resolver.HashKeyResolver;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.proxy.ProxyManager;

import org.json.JSONObject;

import java.util.HashMap;


/**
 * Base of the protocol classes: builds a GET or POST with the given url and params on the
 * request layer (NetAgent / RequestBuilder) and hands the parsed result to the callback. The
 * config key of the subclass travels with the request, so a configured url replaces the given one.
 */
public class BaseHttpRequest extends HttpCore {

    protected final Context mContext;
    /** Sends the request over https. */
    protected boolean mSecure;
    /** Runs the request in the background executor instead of the default dispatcher. */
    protected boolean mRunSync;
    protected boolean mNeedBaseUrl = true;
    protected boolean mEnableSSA;
    /** Timeout in milliseconds; 0 keeps the request layer's default. */
    protected int mTimeout;

    public BaseHttpRequest(Context context) {
        this(context, false, false);
    }

    public BaseHttpRequest(Context context, boolean secure, boolean runSync) {
        this.mContext = context == null ? null : context.getApplicationContext();
        this.mSecure = secure;
        this.mRunSync = runSync;
    }

    public Context getContext() {
        return mContext;
    }

    /** Whether the url of the request is completed from the configured url of the config key. */
    public void setNeedBaseUrl(boolean needBaseUrl) {
        this.mNeedBaseUrl = needBaseUrl;
    }

    public boolean isNeedBaseUrl() {
        return mNeedBaseUrl;
    }

    public void setEnableSSA(boolean enableSSA) {
        this.mEnableSSA = enableSSA;
    }

    public boolean isEnableSSA() {
        return mEnableSSA;
    }

    /** Timeout of connect, read and write, in milliseconds. */
    public void setTimeout(int timeoutMillis) {
        this.mTimeout = timeoutMillis;
    }

    /** The free-flow state all requests share: the carrier proxy of an activated card. */
    public static ProxyManager getStaticRequestProtocol() {
        return ProxyManager.getInstance();
    }

    protected String getFxDeviceId() {
        return AppFacade.getFxDeviceId();
    }

    /** The page whose destruction cancels this protocol's requests; null binds none. */
    public Class<? extends Activity> cancelWhenActivityDestroy() {
        return null;
    }

    /** Priority of the request on the request layer's executor. */
    public int getPriority() {
        return 0;
    }

    /** The config entry of this protocol; subclasses name theirs. */
    protected FxConfigKey getConfigKey() {
        return null;
    }

    /** The url configured for key, or null when the config names none. */
    protected String getConfigUrl(FxConfigKey key) {
        return key == null ? null : ConfigManager.getInstance().getValue(key);
    }

    protected int getVersion() {
        return AppFacade.getVersionCode();
    }

    /** The login params that user requests carry: the user's kugouId and session token. */
    protected HashMap<String, Object> getLoginParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("kugouId", GlobalUser.getKugouId());
        params.put("token", GlobalUser.getToken());
        return params;
    }

    /** Posts params as a JSON body. */
    public void request(String url, JSONObject params, ResponseCallback callback) {
        requestPost(url, params, callback);
    }

    public void requestGet(String url, JSONObject params, ResponseCallback callback) {
        newBuilder(url).get().params(params).execute(callback);
    }

    /** A GET sent over https when secure is set. */
    public void requestGet(boolean secure, String url, JSONObject params, ResponseCallback callback) {
        newBuilder(url).setSecure(secure || mSecure).get().params(params).execute(callback);
    }

    public void requestPost(boolean secure, String url, JSONObject params, ResponseCallback callback) {
        newBuilder(url).setSecure(secure || mSecure).post().jsonParams(params).execute(callback);
    }

    public void request(boolean secure, String url, JSONObject params, ResponseCallback callback) {
        requestPost(secure, url, params, callback);
    }

    public void requestPost(String url, JSONObject params, ResponseCallback callback) {
        newBuilder(url).post().jsonParams(params).execute(callback);
    }

    /** Posts from the web page process; the request layer is the same there. */
    public void requestPostForWebProcess(String url, JSONObject params, ResponseCallback callback) {
        requestPost(url, params, callback);
    }

    protected RequestBuilder newBuilder(String url) {
        RequestBuilder builder = NetAgent.newBuilder(mContext).url(url).setSecure(mSecure);
        builder.setPriority(getPriority());
        Class<? extends Activity> page = cancelWhenActivityDestroy();
        if (page != null) {
            builder.referenceKey(page);
        }
        if (mTimeout > 0) {
            builder.setTimeout((mTimeout + 999) / 1000);
        }
        FxConfigKey configKey = getConfigKey();
        if (configKey != null) {
            builder.configKey(configKey).setKeyResolver(new HashKeyResolver() {
                @Override
                public String resolveKey(Object hashKey) {
                    return hashKey instanceof FxConfigKey ? getConfigUrl((FxConfigKey) hashKey) : null;
                }
            });
        }
        return builder;
    }

    /**
     * Removes the callback that adapter keeps under the observer key, when the request has ended.
     * Only a NetworkAdapter keeps callbacks by key; other request forms hold none.
     */
    public static void removeCallbackForce(Object adapter, String key) {
        if (adapter instanceof com.zaltatro.dorvatia.allinone.adapter.network.NetworkAdapter && key != null) {
            ((com.zaltatro.dorvatia.allinone.adapter.network.NetworkAdapter) adapter).setCallback(null, key);
        }
    }

    /**
     * The raw-response form of this protocol: requests with headers, query params or an entity
     * body, answered to an HttpResponseHandler with the status, headers and body bytes.
     */
    public RequestProtocol getRequestProtocol() {
        return new RequestProtocol();
    }

    public class RequestProtocol {

        /** A GET of url with params in the query. The context of the protocol is used. */
        public void get(Context context, String url, org.apache.http.Header[] headers, RequestParams params,
                        HttpResponseHandler handler) {
            send(newBuilder(url).get(), headers, params, null, null, handler);
        }

        /** Another name of get. */
        public void request(Context context, String url, org.apache.http.Header[] headers, RequestParams params,
                            HttpResponseHandler handler) {
            get(context, url, headers, params, handler);
        }

        /** A POST of url with params, or with the entity as body when one is given. */
        public void post(Context context, String url, org.apache.http.Header[] headers, RequestParams params,
                         org.apache.http.HttpEntity entity, String contentType, HttpResponseHandler handler) {
            send(newBuilder(url).post(), headers, params, entity, contentType, handler);
        }

        private void send(RequestBuilder builder, org.apache.http.Header[] headers, RequestParams params,
                          org.apache.http.HttpEntity entity, String contentType, final HttpResponseHandler handler) {
            if (headers != null) {
                builder.headers(headers);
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
            builder.execute(new com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<String>() {
                @Override
                public void onSuccess(com.zaltatro.dorvatia.allinone.base.net.core.NetResponse<String> response) {
                    if (handler != null) {
                        handler.onSuccess(response.statusCode, response.headers, response.rawBody);
                        handler.onFinish();
                    }
                }

                @Override
                public void onFailure(com.zaltatro.dorvatia.allinone.base.net.core.NetResponse<String> response) {
                    if (handler != null) {
                        handler.onFailure(response == null ? 0 : response.statusCode,
                                response == null ? null : response.headers,
                                response == null ? null : response.rawBody,
                                response == null ? null : response.error);
                        handler.onFinish();
                    }
                }
            });
        }
    }
}
