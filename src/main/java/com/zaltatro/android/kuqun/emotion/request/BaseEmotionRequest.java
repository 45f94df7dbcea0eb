/*
 * Base of the emotion HTTP requests: execute builds a parameter table, lets the subclass add its
 * own fields, signs the table with the current time and sends it as a synchronous POST. The
 * subclass supplies the config key, the API name and the extra parameters. ResponseParser keeps
 * the UTF-8 body and afterwards copies status, error details and the data field into an
 * EmotionResult. Failures are only printed, so callers always receive a result object whose status
 * stays 0 when nothing was parsed.
 */
package com.zaltatro.android.kuqun.emotion.request;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.AbstractRequestPackage;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情请求基类
 */
public abstract class BaseEmotionRequest {
    /**
     * Runs on the calling thread and blocks until the response arrives. The same objects are
     * handed to both fillParams and getConfigKey.
     */
    protected final EmotionResult execute(Object... objects) {
        EmotionResult result = new EmotionResult();
        Hashtable<String, Object> msg = new Hashtable<>(1);
        // The timestamp is in seconds and is passed to the signing call together with the
        // parameters.
        final long currentTimeMillis = System.currentTimeMillis() / 1000;
        msg.putAll(KuqunUtilsCommon.buildBaseParams());
        CommonParams.putCommonParams(msg);
        UserInfo2 userInfo2 = UserInfoHelper.getUserInfo();
        // Hashtable rejects null values, so the token and every value added by fillParams must be
        // non-null or put throws. Subclass parameters are added after these fields and replace
        // them if they use the same key.
        msg.put("appid", KuqunFacade.getAppVersionCode());
        msg.put("token", userInfo2.token);
        msg.put("version", KuqunFacade.getSdkVersion());
        fillParams(msg, objects);
        Hashtable<String, Object> secureSignedSign = SecureSignShareUtils.signParams(msg, "YOUR_SIGN_SALT", currentTimeMillis);
        PostRequestBody requestBody = new PostRequestBody(secureSignedSign, getConfigKey(objects), getApiName());
        ResponseParser parser = new ResponseParser();
        try {
            // fillResult runs only after the synchronous execute has returned; if the request
            // throws, result keeps its defaults (status 0, null strings).
            SyncHttpClient.create().execute(requestBody, parser);
            parser.fillResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected abstract ConfigKey getConfigKey(Object... objects);

    protected abstract String getApiName();

    protected abstract void fillParams(Hashtable<String, Object> msg, Object... objects);

    private static class ResponseParser implements RequestCallback<EmotionResult> {
        private String responseText;

        @Override
        public void onResponse(byte[] bytes) {
            try {
                responseText = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }

        @Override
        public void onHeaders(int code, String message, int extra, Header[] headers) {

        }

        @Override
        public void onBody(int code, String message, int extra, byte[] bytes) {

        }

        @Override
        public void fillResult(EmotionResult result) {
            if (TextUtils.isEmpty(responseText)) return;
            try {
                JSONObject object = new JSONObject(responseText);
                result.status = object.optInt("status");
                if (result.status == 0) {
                    result.errcode = object.optInt("errcode");
                    result.errorMsg = object.optString("error");
                }
                result.resultStr = object.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the signed parameters; the API name from getApiName is returned as the request
     * module name.
     */
    private static class PostRequestBody extends AbstractRequestPackage {
        private Hashtable<String, Object> params;
        private ConfigKey configKey;
        private String apiUrl;

        public PostRequestBody(Hashtable<String, Object> params, ConfigKey configKey, String apiUrl) {
            this.params = params;
            this.configKey = configKey;
            this.apiUrl = apiUrl;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return SecureSignShareUtils.buildPostEntity(params);
        }

        @Override
        public String getRequestType() {
            return "POST";
        }

        @Override
        public ConfigKey getConfigKey() {
            return configKey;
        }

        @Override
        public String getRequestModuleName() {
            return apiUrl;
        }
    }
}
