/*
 * Base for HTTP calls to socket services: request goes through doRequest, which clears the CDN
 * flag, to sendRequest. sendRequest builds a default client with the timeout read at construction,
 * no retries, and the config key and support flag from the overridable getters, then runs it with
 * the caller's callback. Subclasses supply the URL and JSON params and may override getConfigKey.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.pro.base.ProBaseHelper;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import org.json.JSONObject;

public class HttpProtocolBase extends ProBaseHelper implements NetworkCallbacks {

    private int timeoutSeconds;

    public HttpProtocolBase(Context context) {
        super(context);
        timeoutSeconds = HttpClientFactory.getTimeout();

    }

    /**
     * 发起HTTP请求
     *
     * @param isUpdateMessage
     * @param loppUrl
     * @param params
     * @param callback
     */
    private void sendRequest(boolean isUpdateMessage, String loppUrl, JSONObject params,
                     ResponseCallback callback) {
        // Without an app key, only URLs starting with http are sent; others end at once, calling
        // onFinish when the callback is a BaseStringCallback. With the default null config key,
        // this guard applies to every call.
        if (!hasAppKey() && !isHttpUrl(loppUrl)) {
            if (callback instanceof BaseStringCallback) {
                ((BaseStringCallback) callback).onFinish();
            }
            return;
        }

        // GET for CDN URLs or when useCdn is set, POST otherwise; after doRequest clears useCdn,
        // only isCdnUrl decides.
        String method = !isCdnUrl(loppUrl) && !useCdn ? "POST" : "GET";

        HttpClientFactory.newDefaultClient().setUrl(loppUrl).setMethod(method)
                .setTimeout(timeoutSeconds)
                .setConfigKey(getConfigKey())
                .setSupported(isSupported())
                .setRetryCount(0).setParams(params).execute(callback);
    }


    /**
     * 发送请求
     *
     * @param url      请求链接
     * @param params   请求参数
     * @param callback 回调
     */
    protected void request(String url, JSONObject params, ResponseCallback callback) {
        doRequest(false, url, params, callback);
    }


    protected void doRequest(boolean b, String url, JSONObject params, ResponseCallback callback) {
        setUseCdn(false);
        sendRequest(b, url, params, callback);
    }

    protected int getProductId() {
        return KuqunFacade.getSdkVersion();
    }

    /**
     * 获取设备编号（用户标识）
     *
     * @return
     */
    protected String getDeviceNo() {
        return KuqunFacade.getFxDeviceId();
    }

    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    private boolean hasAppKey() {
        return getConfigKey() != null && !TextUtils.isEmpty(getConfigKey().key);
    }

    protected FxConfigKey getConfigKey() {
        return null;
    }
}
