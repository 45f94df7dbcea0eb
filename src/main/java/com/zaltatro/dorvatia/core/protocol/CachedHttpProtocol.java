/*
 * Sends a GET or POST through RequestSender on the shared cache executor and hands the text reply
 * to a JsonResponseHandler, which checks a numeric result code, takes the "data" field and turns
 * it into the handler's type argument with Gson. The request URL is either the caller's or, when
 * getConfigKey returns a key, the value ConfigManager holds for it, with an optional timestamp
 * query added. Headers are built once per instance and parameters are set beforehand through
 * setRequestParams; the queued task reads both fields only when it runs. Parsing and both
 * callbacks are posted to HttpCore.sUiHandler.
 */
package com.zaltatro.dorvatia.core.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.BaseUserProtocol;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.RequestSender;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class CachedHttpProtocol extends BaseUserProtocol {
    /**
     * Filled once by the instance initializer, so the token and user id here are the values at the
     * time this object was created, not when a request is sent.
     */
    private Header[] headers;
    private RequestParams params;

    private boolean appendTimestamp = false;

    /**
     * With no network the handler's onFailure is called at once on the calling thread with 10001,
     * without going through notifyFailure or the UI handler.
     */
    public void request(final boolean isGet, String url, final JsonResponseHandler handler) {
        if (!NetworkUtils.isNetworkAvailable()) {
            handler.onFailure(10001, "");
            return;
        }
        // A config key replaces the url argument entirely; ConfigManager returns "" rather than
        // null for an unknown key, so the null check below does not catch that case.
        if (getConfigKey() != null) {
            url = getConfigUrl(getConfigKey());
        }

        // A null url returns without notifying the handler at all.
        if (url == null) {
            return;
        }
        if (appendTimestamp) {
            url = addTimestamp(url);
        }
        // Adapts the raw text callbacks to the JSON handler, posting to HttpCore.sUiHandler before
        // parsing so the caller's onSuccess and onFailure run on that handler's thread.
        final TextResponseHandler textHandler = new TextResponseHandler() {
            @Override
            protected void onRequestSuccess(final int statusCode, Header[] headers, final String responseString) {
                if (handler != null) {
                    HttpCore.sUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.parseResponse(responseString);
                        }
                    });
                }
            }

            @Override
            protected void onRequestFailure(final int statusCode, Header[] headers, final String responseString, final Throwable throwable) {
                if (handler != null) {
                    HttpCore.sUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.notifyFailure(statusCode, responseString);
                        }
                    });
                }
            }
        };

        // A copy is needed because url is reassigned above and the anonymous Runnable can only
        // capture an effectively final variable.
        final String finalUrl = url;
        // headers and params are read when this task runs, so a setRequestParams call made after
        // request but before execution still affects this request.
        sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isGet) {
                    RequestSender.post(null, finalUrl, headers, params, textHandler);
                } else {
                    RequestSender.get(null, finalUrl, headers, params, textHandler);
                }
            }
        });
    }

    /**
     * A null json keeps whatever params were set before.
     */
    protected void setRequestParams(String name, JSONObject json) {
        if (json != null) {
            params = AppVersion.buildRequestParams(name, json);
        }
    }

    public CachedHttpProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return null;
    }

    /**
     * Must be used through a subclass with a concrete type argument, such as an anonymous
     * subclass, because the Gson target type is read from the generic superclass at runtime.
     */
    public abstract static class JsonResponseHandler<T> {
        private String codeKey = "code";

        /**
         * Worked cases: an empty body gives onFailure(200001, ""); {"code":3,"msg":"x"} gives
         * onFailure(3, "x"); a body without the code field gives code -1 from optInt and so a
         * failure; code 0 decodes the data field. Bad JSON, a missing data field or a raw subclass
         * all end in the catch as 200001.
         */
        private void parseResponse(String str) {
            if (TextUtils.isEmpty(str)) {
                notifyFailure(200001, "");
                return;
            }
            Gson gson = new Gson();
            T value;
            try {
                JSONObject json = new JSONObject(str);
                int code = json.optInt(getCodeKey() == null ? "code" : getCodeKey(), -1);
                if (code != 0) {
                    onFailure(code, json.optString("msg", ""));
                    return;
                }
                // getString throws when data is absent, which the catch turns into failure 200001.
                String data = json.getString("data");
                if (rawData) {
                    onSuccess((T) data);
                    return;
                }

                // Only a subclass that names its type argument yields a ParameterizedType here; a
                // raw subclass hits the exception below, which the catch reports as 200001.
                Type superClass = getClass().getGenericSuperclass();
                if (superClass instanceof Class) {
                    throw new RuntimeException("Missing type parameter.");
                }
                ParameterizedType type = (ParameterizedType) superClass;

                value = gson.fromJson(data, type.getActualTypeArguments()[0]);
            } catch (Exception e) {
                AppLog.warn("FxHttp", "", e);
                notifyFailure(200001, "");
                return;
            }
            // Called outside the try, so an exception thrown by onSuccess propagates instead of
            // becoming a failure callback.
            onSuccess(value);
        }

        /**
         * Replaces a null message with "" before calling onFailure.
         */
        private void notifyFailure(int code, String msg) {
            onFailure(code, msg == null || TextUtils.isEmpty(msg) ? "" : msg);
        }

        /**
         * When true, onSuccess receives the data field text as it is and Gson is not used.
         */
        private boolean rawData;

        public void setRawData(boolean rawData) {
            this.rawData = rawData;
        }

        public void onSuccess(T data) {

        }

        public void onFailure(int errCode, String errMsg) {

        }

        /**
         * Subclasses may override this to read the result code from another field; a null return
         * falls back to "code".
         */
        public String getCodeKey() {
            return codeKey;
        }
    }

    /**
     * Reads version code, app id, channel, user id and token at call time; the instance
     * initializer calls this once per object.
     */
    public Header[] buildHeaders() {
        return new Header[]{
                new BasicHeader("sysVersion", String.valueOf(LiveBaseManager.getInstance().getVersionCode())),
                new BasicHeader("appid", String.valueOf(AppConstants.APP_ID)),
                new BasicHeader("channel", AppVersion.getChannel()),
                new BasicHeader("", String.valueOf(SessionState.getUserId())),
                new BasicHeader("token", SessionState.getToken()),
        };
    }

    protected String addTimestamp(String url) {
        StringBuilder urlBuilder = new StringBuilder();
        if (url != null) {
            urlBuilder.append(url);
            urlBuilder.append("?");
            urlBuilder.append("timestamp=").append(System.currentTimeMillis());
        }
        return urlBuilder.toString();
    }

    @Override
    public String getConfigUrl(FxConfigKey key) {
        return ConfigManager.getInstance().getValue(key);
    }

    {
        // Runs on each instantiation after the superclass constructor and before the constructor
        // body.
        headers = buildHeaders();
    }

    public void setAppendTimestamp(boolean appendTimestamp) {
        this.appendTimestamp = appendTimestamp;
    }
}
