package com.zaltatro.android.kuqun.base.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunSsaHelper;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.apm.auto.ApmResponseHandler;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.handler.StringResponseHandler;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProtocol {
    protected ApmNetResult netRequest;
    protected Hashtable<String, Object> extraParams = new Hashtable(1);

    public BaseProtocol() {
    }

    protected final EmotionResult request(Object... args) {
        EmotionResult result = new EmotionResult();
        Hashtable<String, Object> params = new Hashtable(1);
        params.putAll(KuqunUtilsCommon.buildBaseParams());
        this.addCommonParams(params);
        this.addRequestParams(params, args);
        ConfigKey key = this.buildConfigKey(args);
        KuqunProtocolRequest request = new KuqunProtocolRequest(params, key, this.getPath(), this.getConfigUrl(key), this.isForceRefresh());
        request.setBody(RequestParamsBuilder.toHashtableBody(params));
        this.sendRequest(request, result);
        return result;
    }

    protected abstract String getPath();

    protected abstract ConfigKey buildConfigKey(Object... args);

    protected boolean isForceRefresh() {
        return false;
    }

    protected String getConfigUrl(ConfigKey key) {
        return AppConfig.loadCacheFile().getString(key);
    }

    protected void addCommonParams(Hashtable<String, Object> params) {
        CommonParams.putAppParams(params);
    }

    protected void addRequestParams(Hashtable<String, Object> params, Object... args) {
        this.appendExtraParams(params);
    }

    protected void appendExtraParams(Hashtable<String, Object> result) {
        if (this.extraParams != null && !this.extraParams.isEmpty()) {
            result.putAll(this.extraParams);
        }

    }

    public ApmNetResult getNetRequest() {
        return this.netRequest;
    }


    protected boolean usesApmCallback() {
        return false;
    }

    protected boolean usesCodeFormat() {
        return false;
    }

    private void sendRequest(KuqunProtocolRequest request, EmotionResult result) {
        if (this.usesApmCallback()) {
            ApmResponseCallback callback = new ApmResponseCallback(usesCodeFormat());
            try {
                SyncHttpClient.create().execute(request, (RequestCallback) callback);
                callback.onResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PlainResponseCallback callback = new PlainResponseCallback(usesCodeFormat());
            try {
                SyncHttpClient.create().execute(request, (RequestCallback) callback);
                callback.onResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static void parseResponse(String raw, EmotionResult result, boolean useCodeFormat) {
        if (!TextUtils.isEmpty(raw)) {
            try {
                JSONObject json = new JSONObject(raw);
                int summary;
                if (useCodeFormat) {
                    // code 0 means success
                    summary = json.optInt("code", 1);
                    result.status = summary == 0 ? 1 : 0;
                    result.errcode = summary;
                    result.errorMsg = json.optString("msg");
                } else {
                    result.status = json.optInt("status");
                    result.errcode = json.optInt("errcode");
                    result.errorMsg = json.optString("error");
                }

                result.resultStr = json.optString("data");
            } catch (JSONException e) {
                KgLog.ignoreThrowable(e);
            }

        }
    }

    public static class KuqunProtocolRequest extends BaseKuqunRequest implements CacheableRequest {
        private Hashtable<String, Object> params;
        private ConfigKey configKey;
        private String baseUrl;
        private String path;
        private boolean forceRefresh;

        public KuqunProtocolRequest(Hashtable<String, Object> params, ConfigKey configKey, String path, String baseUrl, boolean forceRefresh) {
            this.params = params;
            this.configKey = configKey;
            this.baseUrl = baseUrl;
            this.path = path;
            this.forceRefresh = forceRefresh;
        }

        @Override
        public String getRequestUrl() {
            return this.baseUrl;
        }

        /**
         * The configured (signed) parameters, signed over the raw params' form body: they go with
         * the request as its parameters, while the entity stays built from the raw params (as the
         * kuqun requests that set both do).
         */
        public void setBody(Hashtable<String, Object> body) {
            setParams(body);
        }

        @Override
        public HttpEntity getEntity() {
            return RequestParamsBuilder.toStringEntity(this.params);
        }

        @Override
        public ConfigKey getConfigKey() {
            return this.configKey;
        }

        @Override
        public String getPath() {
            return this.path;
        }

        @Override
        public boolean isNoCache() {
            return this.forceRefresh || KuqunSsaHelper.isSsaUrl(this.getUrl());
        }

        @Override
        public String getMethod() {
            return "POST";
        }


    }

    private class ApmResponseCallback extends ApmResponseHandler<EmotionResult> {
        private boolean codeFormat;

        public ApmResponseCallback(boolean codeFormat) {
            this.codeFormat = codeFormat;
        }

        @Override
        public void onResult(EmotionResult emotionResult) {
            BaseProtocol.parseResponse(this.responseText, emotionResult, codeFormat);
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.STRING;
        }
    }

    private static class PlainResponseCallback extends StringResponseHandler<EmotionResult> {
        private boolean codeFormat;

        public PlainResponseCallback(boolean codeFormat) {
            this.codeFormat = codeFormat;
        }

        @Override
        public void onResult(EmotionResult emotionResult) {
            BaseProtocol.parseResponse(this.responseText, emotionResult, this.codeFormat);
        }
    }

}
