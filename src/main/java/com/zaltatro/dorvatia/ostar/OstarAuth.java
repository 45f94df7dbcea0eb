package com.zaltatro.dorvatia.ostar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.base.net.service.request.proxy.param.ProxyRequestParam;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.handler.EncryptHandler;
import com.zaltatro.fx.ums.util.DeviceInfoHelper;
import com.ola.star.sdk.IOstarSDK;
import com.ola.star.sdk.OstarSDK;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class OstarAuth {

    public static void initialize(Context context) {
        IOstarSDK ostarSDK = OstarSDK.getInstance("");

        ostarSDK.getStrategy()
                .enableAndroidId(false)
                .enableIMEI(false)
                .enableIMSI(false)
                .enableMAC(false)
                .enableOAID(false)
                .enableCid(false)
                .enableBuildModel(false)
                .setAndroidId(DeviceInfoHelper.getAndroidId(context));

        boolean isSuccess = ostarSDK
                .setAppVersion(ApplicationController.getScreenType() + "")
                .setChannelID(ApplicationController.getChannelId() + "")
                .setLogAble(true)
                .init(context);
        AppLog.debug("", "init: " + isSuccess);
        boolean isValid = isLocalValid(ostarSDK);
        AppLog.debug("", "isValid: " + isValid);
        if (isValid) {
            return;
        }
        String payload = ostarSDK.getToken();
        AppLog.debug("", "token: " + payload);

        try {
            requestToken(payload);
        } catch (Exception e) {
            AppLog.error("", e.getMessage());
        }
    }

    public static String buildSign() {
        String body = loadQ36() + "$" + System.currentTimeMillis();
        return EncryptHandler.getInstance().encrypt(body);
    }

    private static volatile String cachedQ16;
    private static volatile String cachedQ36;


    private static String loadQ16() {
        if (TextUtils.isEmpty(cachedQ16))
            cachedQ16 = (String) SpUtils.get(FxApplication.getContext(),
                    "ostar.q16", "");
        return cachedQ16;
    }

    private static String loadQ36() {
        if (TextUtils.isEmpty(cachedQ36))
            cachedQ36 = (String) SpUtils.get(FxApplication.getContext(),
                    "ostar.q36", "");
        return cachedQ36;
    }

    private static boolean isLocalValid(IOstarSDK ostarSDK) {
        String q16 = loadQ16();
        String q36 = loadQ36();
        AppLog.debug("", "Local: q16 = " + q16 + "" + q36);
        return ostarSDK.isOstarValid(q16, q36);
    }

    private static void saveQ16(String q16) {
        cachedQ16 = q16;
        SpUtils.put(FxApplication.getContext(), "ostar.q16", q16);
    }

    private static void saveQ36(String q36) {
        cachedQ36 = q36;
        SpUtils.put(FxApplication.getContext(), "ostar.q36", q36);
    }

    /**
     * Requests the Qimei ids for the given SDK token and stores them; retries on failure.
     */
    private static void requestToken(String payload) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        String appid = "";
        String appkey = "";

        StringBuilder preEncrypt = new StringBuilder();

        preEncrypt.append(appkey).append(timestamp);

        String sign = HashUtils.hash(preEncrypt.toString());

        String url = "https://api.tencentmusic.com/tme/trpc/proxy";
        AppLog.debug("", "timestamp: " + timestamp);

        JSONObject json = new JSONObject();
        json.put("app", 9);
        json.put("", 1);
        json.put("", new JSONObject(payload));
        StringEntity entity = new StringEntity(json.toString(), "UTF-8");
        HttpClientFactory.create()
                .param(new ProxyRequestParam())
                .url(url)
                .header(new BasicHeader("Content-Type", "application/json"))
                .header(new BasicHeader("appid", appid))
                .header(new BasicHeader("timestamp", timestamp))
                .header(new BasicHeader("sign", sign))
                .header(new BasicHeader("service", "trpc.tme_datasvr.qimeiproxy.QimeiProxy"))
                .header(new BasicHeader("method", ""))
                .entity(entity)
                .post()
                .enqueue(new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(NetResponse<String> result) {
                        AppLog.debug("", result.data);
                        boolean success = false;
                        try {
                            String data = new JSONObject(result.data).optString("data").replace("\\", "");
                            JSONObject data1 = new JSONObject(data).optJSONObject("data");
                            if (data1 != null) {
                                saveQ16(data1.optString(""));
                                saveQ36(data1.optString(""));
                                success = true;
                            }
                        } catch (Exception e) {
                            AppLog.error("", e.getMessage());
                        }
                        if (!success) {
                            scheduleRetry(++retryCount, payload);
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<String> result) {
                        AppLog.error("", Log.getStackTraceString(result.exception));
                        scheduleRetry(++retryCount, payload);
                    }
                });
    }

    /**
     * Retry count
     */
    private static int retryCount;
    private static Handler retryHandler;

    private static void scheduleRetry(int retryCount, String payload) {
        if (retryCount > 2) return;
        if (retryHandler == null) retryHandler = new Handler(Looper.getMainLooper());
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    requestToken(payload);
                } catch (Exception e) {
                    AppLog.error("", e.getMessage());
                }
            }
        }, retryCount * 500);
    }
}
