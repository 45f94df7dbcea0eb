/*
 * Asks the server, synchronously on the caller's thread, whether the signed-in user has bound a
 * mobile number. fetchBindStatus builds a BindRequest, a signed JSON POST to the bindUrl config
 * key, and runs it on SyncHttpClient with a BindCallback that keeps the raw body. It then has the
 * callback parse that body into a BindResult. Network and parse errors are logged and swallowed,
 * so they show up as failed = true instead of an exception.
 */
package com.zaltatro.common.useraccount.protocol;

import android.content.Context;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.SignUtil;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测是否绑定手机号接口
 */
public class BindMobileChecker {

    /**
     * Inner, not static, so it needs an enclosing checker. bindMobile only means something when
     * failed is false.
     */
    public class BindResult {
        public boolean failed;
        public boolean bindMobile;
    }

    /**
     * 拉取绑定手机状态
     */
    public BindResult fetchBindStatus(Context context) {
        BindResult bindResult = new BindResult();
        BindRequest bindRequest = new BindRequest(context);
        BindCallback bindCallback = new BindCallback();
        try {
            // Errors are swallowed here so fillResult still runs, with whatever body the callback
            // captured.
            SyncHttpClient.create().execute(bindRequest, (RequestCallback) bindCallback);
        } catch (Exception error) {
            KgLog.ignoreThrowable(error);
        }

        bindCallback.fillResult(bindResult);
        return bindResult;
    }

    /**
     * 解析绑定手机状态
     */
    private BindResult parseBindStatus(byte[] data) {
        // Returns null for an empty body, status 0 or missing, a missing data object, or malformed
        // JSON. Otherwise bindMobile is true only for bindmobile 1. For example,
        // {"status":1,"data":{"bindmobile":1}} gives true, and bindmobile 2 gives false.
        BindResult bindResult = new BindResult();
        if (data == null || data.length == 0) {
            return null;
        }
        String raw = null;
        try {
            raw = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            KgLog.ignoreThrowable(e1);
        }
        try {
            JSONObject jsonObject = new JSONObject(raw);
            if (jsonObject.optInt("status") == 0) {
                return null;
            }

            JSONObject result = jsonObject.optJSONObject("data");
            if (result == null) {
                return null;
            }
            bindResult.bindMobile = result.optInt("bindmobile") == 1;
            return bindResult;
        } catch (JSONException e2) {
            KgLog.ignoreThrowable(e2);
        }
        return null;
    }

    private class BindCallback extends ProtocolCallback<BindResult> {
        private byte[] data;

        @Override
        public void setResponseData(byte[] data) {
            // Empty bodies are ignored, so an earlier non-empty one is kept.
            if (data != null && data.length != 0) this.data = data;
        }

        @Override
        public void fillResult(BindResult bindResult) {
            // A null parse means no usable answer, so failed is set and bindMobile keeps its
            // default.
            BindResult r = parseBindStatus(data);
            if (r != null) {
                bindResult.failed = false;
                bindResult.bindMobile = r.bindMobile;
            } else
                bindResult.failed = true;
        }
    }

    private class BindRequest extends RequestPackage {
        private Context context;

        public BindRequest(Context context) {
            this.context = context;
        }

        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.bindUrl;
        }

        @Override
        public HttpEntity getRequestEntity() {
            // The appid field is filled from the app version code, and the version name goes only
            // into the key signature. A failed put is logged and the partly built body is still
            // sent.
            JSONObject jsonObject = new JSONObject();
            long appId = KuqunFacade.getAppVersionCode();
            String appKey = KuqunFacade.getAppVersionName();
            int clientVer = KuqunFacade.getSdkVersion();
            // Clienttime is whole seconds as a string; for example, 12345678 ms becomes "12345".
            // The same string is signed into key.
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
            UserInfo2 userInfo = UserInfoHelper.getUserInfo();
            try {
                jsonObject.put("appid", appId);
                jsonObject.put("clientver", clientVer);
                jsonObject.put("mid", KuqunFacade.getLoginKey());
                jsonObject.put("clienttime", timeStamp);
                jsonObject.put("key", SignUtil.encryptSign(appId, appKey, clientVer, timeStamp + ""));
                jsonObject.put("userid", userInfo.userId);
                jsonObject.put("token", userInfo.token);
            } catch (JSONException e1) {
                KgLog.ignoreThrowable(e1);
            }
            String body = jsonObject.toString();
            StringEntity entity = null;
            try {
                // If the encoding throws, the method returns a null entity.
                entity = new StringEntity(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                KgLog.ignoreThrowable(e);
            }
            return entity;
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public String getRequestModule() {
            return "CoolGroupMainFragment";
        }

        @Override
        public String getUrlParams() {
            return null;
        }
    }
}
