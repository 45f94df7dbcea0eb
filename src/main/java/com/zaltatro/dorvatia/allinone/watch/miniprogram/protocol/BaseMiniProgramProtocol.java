package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Mini program service requests: a JSON body posted with the mini program's appId and the send
 * time as headers. Inner requests (the platform's own) carry platId=7 in the URL; sdk requests are
 * made for a running mini program. A URL configured under the protocol's config key replaces the
 * built-in one.
 */
public abstract class BaseMiniProgramProtocol {

    private static final String BASE_URL = "https://api.example";
    private static final String DEFAULT_APP_ID = "defaultAppId";

    /** When set, the signed-in user's kugouId goes into the body. */
    protected boolean requiresAuth = true;

    private Class<? extends Activity> hostClass;

    public abstract FxConfigKey getConfigKey();

    protected void bindActivity(Activity activity) {
        hostClass = activity != null ? activity.getClass() : null;
    }

    protected String getBaseUrl() {
        return BASE_URL;
    }

    protected String getDefaultAppId() {
        return DEFAULT_APP_ID;
    }

    protected String getAppId() {
        return getDefaultAppId();
    }

    /** Inner request from a worker thread; the request itself runs on the client's threads. */
    protected void requestInnerSync(String appId, String url, JSONObject body, ResponseCallback<?> callback) {
        requestInnerAsync(appId, url, body, callback);
    }

    protected void requestInnerAsync(String appId, String url, JSONObject body, ResponseCallback<?> callback) {
        post(appId, resolveUrl(url) + "?platId=7", null, body, callback);
    }

    /** Sdk request from a worker thread; the request itself runs on the client's threads. */
    protected void requestSdkSync(String appId, String url, JSONObject body, ResponseCallback<?> callback) {
        requestSdkAsync(appId, url, body, callback);
    }

    protected void requestSdkAsync(String appId, String url, JSONObject body, ResponseCallback<?> callback) {
        post(appId, resolveUrl(url), null, body, callback);
    }

    protected void postWithHeaders(String appId, String url, Header[] headers, JSONObject body, ResponseCallback<?> callback) {
        post(appId, resolveUrl(url), headers, body, callback);
    }

    protected void postRequest(String appId, String url, JSONObject body, ResponseCallback<?> callback) {
        post(appId, resolveUrl(url), null, body, callback);
    }

    private String resolveUrl(String url) {
        FxConfigKey key = getConfigKey();
        String configured = key != null ? FxConfigManager.getInstance().getConfigValue(key) : null;
        return TextUtils.isEmpty(configured) ? url : configured;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void post(String appId, String url, Header[] headers, JSONObject body, ResponseCallback<?> callback) {
        JSONObject params = body != null ? body : new JSONObject();
        if (requiresAuth && GlobalUser.getKugouId() > 0 && !params.has("kugouId")) {
            try {
                params.put("kugouId", GlobalUser.getKugouId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .setUrl(url)
                .addHeader(new BasicHeader("Content-Type", "application/json"));
        if (headers != null) {
            builder.addHeaders(headers);
        } else {
            builder.addHeader(new BasicHeader("appId", TextUtils.isEmpty(appId) ? getDefaultAppId() : appId))
                    .addHeader(new BasicHeader("time", String.valueOf(System.currentTimeMillis())));
        }
        if (hostClass != null) {
            builder.bindActivity(hostClass);
        }
        // A body that cannot be encoded goes out empty.
        StringEntity entity;
        try {
            entity = new StringEntity(params.toString(), "UTF-8");
        } catch (Exception e) {
            entity = null;
        }
        builder.post()
                .setContentType("application/json")
                .setEntity(entity)
                .execute((ResponseCallback) callback);
    }
}
