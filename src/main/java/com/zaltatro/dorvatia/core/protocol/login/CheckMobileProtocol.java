package com.zaltatro.dorvatia.core.protocol.login;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.network.networkutils.NetworkInfoUtils;
import com.zaltatro.common.player.kugouplayer.KugouParamSigner;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.MobileNumberUtils;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.BaseUserProtocol;
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.modul.user.entity.KugouCreateAccountInfoEntity;
import com.zaltatro.dorvatia.core.modul.user.helper.MobileQuickLoginHelper;
import com.zaltatro.dorvatia.core.modul.user.login.MobileCheckCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class CheckMobileProtocol extends BaseUserProtocol {
    protected String clientTimeMs;
    protected int clientTimeSec;
    private final String calmHeaderName = "SUPPORT-CALM";
    protected MobileCheckCallback callback;
    private String code;
    protected String randomKey = ColorUtils2.randomString(128);
    private String token;
    private long userId;
    private String mobile;
    protected Map<String, Object> params = new HashMap();
    private String accessToken;

    public CheckMobileProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.CHECK_MOBILE;
    }

    protected void fillParams() {
        try {
            JSONObject jSONObject = new JSONObject();
            if (!TextUtils.isEmpty(this.mobile)) {
                this.params.put("mobile", MobileNumberUtils.mask(this.mobile));
                jSONObject.put("mobile", this.mobile);
            }
            if (this.userId > 0) {
                this.params.put("userid", this.userId);
            }
            if (!TextUtils.isEmpty(this.token)) {
                jSONObject.put("token", this.token);
            }
            if (!TextUtils.isEmpty(this.code)) {
                jSONObject.put("code", this.code);
            }
            if (!TextUtils.isEmpty(this.accessToken)) {
                this.params.put("access_key", MobileQuickLoginHelper.appSecret);
                this.params.put("access_id", MobileQuickLoginHelper.appId);
                this.params.put("comm_oper", MobileQuickLoginHelper.getOperatorType());
                jSONObject.put("access_token", this.accessToken);
            }
            this.params.put("businessid", Integer.valueOf(5));
            this.params.put("params", ColorUtils2.encrypt(jSONObject.toString(), this.randomKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send() {
        try {
            fillCommonParams();
            fillParams();
            String json = toJson(this.params);
            String buildUrl = buildUrl(json);
            StringEntity entity = new StringEntity(json, "UTF-8");
            sendPost(buildUrl, buildHeaders(), entity, new CheckMobileResponseHandler(this.callback, this.randomKey));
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
            Header[] headerArr = getHeaders();
            if (headerArr != null) {
                for (Header header : headerArr) {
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

    protected void sendPost(final String url, final Header[] headers, final HttpEntity params, final CheckMobileResponseHandler handler) {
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

    public CheckMobileProtocol setLoginCallback(MobileCheckCallback loginCallback) {
        this.callback = loginCallback;
        return this;
    }

    public CheckMobileProtocol setToken(String str) {
        this.token = str;
        return this;
    }

    public CheckMobileProtocol setUserId(long j) {
        this.userId = j;
        return this;
    }

    public CheckMobileProtocol setMobile(String str) {
        this.mobile = str;
        return this;
    }

    public CheckMobileProtocol setCode(String str) {
        this.code = str;
        return this;
    }

    public CheckMobileProtocol setAccessToken(String str) {
        this.accessToken = str;
        return this;
    }

    protected String getUrl() {
        return "https://userinfo.example/v1/check_mobile_fx";
    }

    protected Header[] getHeaders() {
        return new Header[0];
    }

    public static class CheckMobileResponseHandler extends BaseUserProtocol.ResponseHandler {
        private MobileCheckCallback callback;
        private String key;

        CheckMobileResponseHandler(MobileCheckCallback loginCallback, String key2) {
            this.callback = loginCallback;
            this.key = key2;
        }

        @Override
        protected void onResult(JSONObject jSONObject) {
            KugouCreateAccountInfoEntity kugouCreateAccountInfoEntity = null;
            if (jSONObject != null) {
                try {
                    kugouCreateAccountInfoEntity = JsonUtils.fromJson(jSONObject.toString(), KugouCreateAccountInfoEntity.class);
                } catch (Exception unused) {
                }
            }
            if (kugouCreateAccountInfoEntity == null) {
                onError(Integer.valueOf(-1), "");
            } else if (this.callback != null) {
                final KugouCreateAccountInfoEntity kugouCreateAccountInfoEntity2 = kugouCreateAccountInfoEntity;
                HttpCore.sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CheckMobileResponseHandler.this.callback.onSuccess("", kugouCreateAccountInfoEntity2);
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
                        CheckMobileResponseHandler.this.callback.onError(num, message, CheckMobileResponseHandler.this.getResponseString());
                    }
                });
            }
        }

        @Override
        protected void onErrorWithData(final Integer num, String str, String str2) {
            if (this.callback != null) {
                if (num.intValue() == -1 || TextUtils.isEmpty(str)) {
                    str = String.format("", new Object[]{num});
                }
                final String message = str;
                HttpCore.sUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CheckMobileResponseHandler.this.callback.onError(num, message, CheckMobileResponseHandler.this.getResponseString());
                    }
                });
            }
        }
    }
}
