package com.zaltatro.dorvatia.core.protocol.login;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.network.networkutils.NetworkInfoUtils;
import com.zaltatro.common.player.kugouplayer.KugouParamSigner;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.BaseUserProtocol;
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public abstract class AbstractLoginProtocol extends BaseUserProtocol {
    protected String clientTimeMs;
    protected int clientTimeSec;
    private final String calmHeaderName = "SUPPORT-CALM";
    protected String randomKey = ColorUtils2.randomString(128);
    protected Map<String, Object> params = new HashMap();

    public AbstractLoginProtocol(Context context) {
        super(context);
    }

    protected abstract Header[] getHeaders();

    protected abstract String getUrl();

    protected abstract void fillParams();

    public void send() {
        try {
            fillCommonParams();
            fillParams();
            String json = toJson(this.params);
            String buildUrl = buildUrl(json);
            StringEntity entity = new StringEntity(json, "UTF-8");
            postAsync(buildUrl, buildHeaders(), entity, new LoginResponseHandler(this.callback, this.randomKey));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // The SUPPORT-CALM header goes out while LoginCalmHelper.needCalmCheck is set; a request
    // without it sets the flag again for the next one.
    private Header[] buildHeaders() {
        try {
            if (!LoginCalmHelper.isCalmCheckEnabled()) {
                return getHeaders();
            }
            ArrayList arrayList = new ArrayList();
            Header[] headers = getHeaders();
            if (headers != null) {
                for (Header header : headers) {
                    if (!(header == null || "SUPPORT-CALM".equals(header.getName()))) {
                        arrayList.add(header);
                    }
                }
            }
            if (LoginCalmHelper.needCalmCheck) {
                arrayList.add(new BasicHeader("SUPPORT-CALM", "1"));
            } else {
                LoginCalmHelper.needCalmCheck = true;
            }
            return (Header[]) arrayList.toArray(new Header[arrayList.size()]);
        } catch (Exception e) {
            e.printStackTrace();
            return new Header[0];
        }
    }

    public static String signParams(String cl, String rk) throws Exception {
        HashMap hashMap = new HashMap();
        hashMap.put("clienttime_ms", cl);
        hashMap.put("key", rk);
        return KugouParamSigner.sign(hashMap);
    }

    protected void postAsync(final String url, final Header[] headers, final HttpEntity params, final LoginResponseHandler handler) {
        sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RequestBuilder newVerifyClient = HttpClientFactory.newVerifyClient();
                newVerifyClient.url(url).headers(headers).entity(params).method("POST");
                newVerifyClient.addHeader(new BasicHeader("Content-Type", "application/json"));
                newVerifyClient.execute(new ResponseCallback<byte[]>() {
                    @Override
                    public void onSuccess(NetResponse<byte[]> netResponse) {
                        if (handler != null) {
                            handler.onSuccess(netResponse.statusCode, netResponse.headers, netResponse.data);
                            handler.onFinish();
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<byte[]> netResponse) {
                        if (handler != null) {
                            handler.onFailure(netResponse.statusCode, netResponse.headers, netResponse.data, netResponse.error);
                            handler.onFinish();
                        }
                    }
                });
            }
        });
    }

    protected String buildUrl(String sources) {
        FxConfigManager instance = FxConfigManager.getInstance();
        String configValue = instance.getConfigValue(getConfigKey());
        if (TextUtils.isEmpty(configValue)) {
            configValue = getUrl();
        }
        return buildSignedUrl(configValue, (int) (System.currentTimeMillis() / 1000), getFingerprint(), sources);
    }

    protected String getFingerprint() {
        String fingerprint = DeviceFingerprint.getFingerprint();
        return TextUtils.isEmpty(fingerprint) ? "-" : fingerprint;
    }

    @Override
    protected abstract FxConfigKey getConfigKey();

    private void fillCommonParams() {
        try {
            this.params.put("dev", NetworkInfoUtils.getDeviceInfo(DeviceUtils.getContext()));
            this.params.put("plat", Integer.valueOf(1));
            String deviceParam = KugouParamSigner.getDeviceParam(null);
            String appParam = KugouParamSigner.getAppParam(null);
            this.params.put("", deviceParam == null ? "" : deviceParam);
            this.params.put("", appParam == null ? "" : appParam);
            String clientTime = KugouParamSigner.getClientTimeMs(null);
            this.clientTimeMs = clientTime;
            try {
                this.clientTimeSec = (int) (Long.parseLong(clientTime) / 1000);
                this.params.put("clienttime_ms", this.clientTimeMs);
            } catch (Exception unused) {
                int currentTimeMillis = (int) (System.currentTimeMillis() / 1000);
                this.clientTimeSec = currentTimeMillis;
                this.params.put("clienttime", Integer.valueOf(currentTimeMillis));
            }
            this.params.put("", signParams(this.clientTimeMs, this.randomKey));
            this.params.put("support_verify", Integer.valueOf(1));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    protected LoginCallback callback;

    public interface ExtendedLoginCallback extends LoginCallback {
        void onFailureDetailed(Integer num, String str, String str2, String str3);
    }

    public interface LoginCallback {
        void onLoginSuccess(long j, String str, String str2);

        void onLoginFailure(Integer num, String str, String str2);
    }

    public static class LoginResponseHandler extends BaseUserProtocol.ResponseHandler {
        private LoginCallback callback;
        private String key;

        LoginResponseHandler(LoginCallback callback2) {
            this(callback2, "");
        }

        LoginResponseHandler(LoginCallback callback2, String key2) {
            this.callback = callback2;
            this.key = key2;
        }

        @Override
        protected void onResult(JSONObject jSONObject) {
            final long userId = JsonUtils2.getLong(jSONObject, "userid");
            String optString = jSONObject.optString("token");
            final String optString2 = jSONObject.optString("username");
            String optString3 = jSONObject.optString("nickname");
            int optInt = jSONObject.optInt("");
            SessionState.setUserLogo(optString3);
            SessionState.setSourceType(optInt);
            SessionState.setSessionMode(jSONObject.optInt("vip_type"));
            SessionState.setDeviceId(jSONObject.optString("vip_token"));
            SessionState.setAutoLogin(jSONObject.optInt("first_login") == 1);
            String optString4 = jSONObject.optString("secu_params");
            // When secure params are present, the token is taken from their decrypted content.
            if (!TextUtils.isEmpty(optString4)) {
                try {
                    String decrypted = ColorUtils2.decrypt(optString4, this.key);
                    optString = new JSONObject(decrypted).getString("token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String token = optString;
            if (TextUtils.isEmpty(token)) {
                onError(Integer.valueOf(100008), "");
            } else if (userId <= 0) {
                onError(Integer.valueOf(100009), "");
            } else if (this.callback != null) {
                HttpCore.sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginResponseHandler.this.callback.onLoginSuccess(userId, token, optString2);
                    }
                });
            }
        }

        @Override
        protected void onError(final Integer num, String str) {
            if (this.callback != null) {
                if (num.intValue() == -1 || TextUtils.isEmpty(str)) {
                    str = String.format("", new Object[]{num});
                }
                final String message = str;
                HttpCore.sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginResponseHandler.this.callback.onLoginFailure(num, message, LoginResponseHandler.this.getResponseString());
                    }
                });
            }
        }

        @Override
        protected void onErrorWithData(final Integer num, String str, final String str2) {
            if (this.callback != null) {
                if (num.intValue() == -1 || TextUtils.isEmpty(str)) {
                    str = String.format("", new Object[]{num});
                }
                final String message = str;
                HttpCore.sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LoginResponseHandler.this.callback instanceof ExtendedLoginCallback) {
                            ((ExtendedLoginCallback) LoginResponseHandler.this.callback).onFailureDetailed(num, message, LoginResponseHandler.this.getResponseString(), str2);
                        } else {
                            LoginResponseHandler.this.callback.onLoginFailure(num, message, LoginResponseHandler.this.getResponseString());
                        }
                    }
                });
            }
        }
    }

    public AbstractLoginProtocol setCallback(LoginCallback loginCallback) {
        this.callback = loginCallback;
        return this;
    }
}
