/*
 * Sends PK calls as GET requests through SyncHttpClient. The final execute builds one table in a
 * fixed order: base params, then app id and token, then the subclass's fields, so a later key
 * replaces an earlier one. It then reads the URL for the subclass's config key, signs the table,
 * sends it and parses the JSON reply into an EmotionResult. Subclasses supply only the config key,
 * method name and fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.request;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.apm.auto.BaseProtocol;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public abstract class PkBaseRequest {
    protected ApmNetResult netTask;
    /**
     * Defaults to true, so parameters are signed unless a subclass turns this off.
     */
    protected boolean useSecureSign = true;

    protected abstract ConfigKey getConfigKey(Object... args);

    protected abstract String getMethodName();

    protected abstract void fillParams(Hashtable<String, Object> params, Object... args);

    /**
     * Returning true switches execute to the typed-response callback; the default picks the legacy
     * one.
     */
    protected boolean useTypedCallback() {
        return false;
    }

    protected final EmotionResult execute(Object... args) {
        EmotionResult result = new EmotionResult();
        // Hashtable rejects null keys and values, and these puts run before the try, so a null
        // token or field throws NullPointerException to the caller.
        Hashtable<String, Object> params = new Hashtable<>(1);
        addBaseParams(params);
        addUserParams(params);
        fillParams(params, args);
        ConfigKey url = getConfigKey(args);
        PkRequestInfo requestInfo = new PkRequestInfo(url, getMethodName(), getUrl(url));
        requestInfo.setParams(signParams(params));
        try {
            SyncHttpClient client = SyncHttpClient.create();
            if (useTypedCallback()) {
                ResponseCallback callback = new ResponseCallback();
                client.execute(requestInfo, (RequestCallback) callback);
                // onSuccess is invoked here directly, parsing the callback's responseContent into
                // result.
                callback.onSuccess(result);
            } else {
                LegacyCallback callback = new LegacyCallback();
                client.execute(requestInfo, (RequestCallback) callback);
                // The legacy path does the same but reads responseText instead.
                callback.onSuccess(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even after a caught failure, holding whatever fields parseResponse managed to
        // set.
        return result;
    }

    protected void addBaseParams(Hashtable<String, Object> params) {
        params.putAll(KuqunUtilsCommon.buildBaseParams());
    }

    protected void addUserParams(Hashtable<String, Object> params) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        params.put("appid", KuqunFacade.getAppVersionCode());
        params.put("token", userInfo.token);
    }

    protected String getUrl(ConfigKey key) {
        // The URL for the key is read from AppConfig's cached file on each call.
        return AppConfig.loadCacheFile().getString(key);
    }

    protected Hashtable<String, Object> signParams(Hashtable<String, Object> params) {
        if (useSecureSign) {
            // Signs with the current time in whole seconds, e.g. 12345 ms becomes 12; the returned
            // table replaces the original.
            Hashtable<String, Object> signedParams = SecureSignShareUtils.sign(params, "SIGN_KEY_PLACEHOLDER", System.currentTimeMillis() / 1000);
            params = signedParams;
        } else {
            // Without signing, the common params are appended to the same table in place.
            KuqunUtilsCommon.appendCommonParams(params);
        }
        return params;
    }

    private class ResponseCallback extends BaseProtocol<EmotionResult> {
        @Override
        public void onSuccess(EmotionResult result) {
            PkBaseRequest.parseResponse(responseContent, result);
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.TYPED;
        }
    }

    private static class LegacyCallback extends ProtocolCallback<EmotionResult> {
        @Override
        public void onSuccess(EmotionResult result) {
            PkBaseRequest.parseResponse(responseText, result);
        }
    }

    /**
     * Describes the HTTP call: a GET with no body, whose path is the full URL from config and
     * whose name is the subclass's method name.
     */
    private static class PkRequestInfo extends BaseKuqunRequest {
        private ConfigKey configKey;
        private String protocolName;
        private String url;

        public PkRequestInfo(ConfigKey configKey, String protocolName, String url) {
            this.configKey = configKey;
            this.protocolName = protocolName;
            this.url = url;
        }

        @Override
        protected String getPath() {
            return url;
        }

        @Override
        public ConfigKey getConfigKey() {
            return configKey;
        }

        @Override
        public String getRequestName() {
            return protocolName;
        }

        @Override
        public HttpEntity getEntity() {
            return null;
        }

        @Override
        public String getRequestMethod() {
            return "GET";
        }
    }

    /**
     * An empty reply leaves the result untouched, and missing keys give 0 or an empty string. data
     * is taken as text. If the JSON does not parse, the exception is printed and the fields stay
     * as they were.
     */
    private static void parseResponse(String result, EmotionResult emotionResult) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            emotionResult.status = json.optInt("status");
            emotionResult.errcode = json.optInt("errcode");
            emotionResult.errorMsg = json.optString("error");
            emotionResult.resultStr = json.optString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
