/*
 * Sends the splash ad requests (realtime and preload) and the ad click or expose reports to an ads
 * gateway. Each call follows the same path: take the URL from remote config or a fallback, build a
 * JSON body, sign the URL with a timestamp and that body, then POST it as JSON. The response goes
 * to the caller's callback. buildDeviceInfo supplies the body for both splash requests, and
 * buildReportInfo supplies the body for event reports.
 */
package com.zaltatro.dorvatia.splash.helper;

import android.graphics.Point;
import android.text.TextUtils;

import com.zaltatro.common.utils.DeviceInfoUtils;
import com.zaltatro.common.utils.UrlEncodeUtils;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsParams;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.splash.entity.AdSysEntity;
import com.zaltatro.dorvatia.splash.ui.CheckPermissionActivity;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KugouSplashProtocols {
    /**
     * Every key defaults to "", so an unset config value falls back to the hard-coded URL in the
     * calling method.
     */
    static FxConfigKey realtimeConfigKey = new FxConfigKey("api.fx.ads.gateway_v1_dorvatia_splash_realtime", "");
    static FxConfigKey preloadConfigKey = new FxConfigKey("api.fx.ads.gateway_v1_dorvatia_splash_preload", "");

    static FxConfigKey clickConfigKey = new FxConfigKey("api.fx.ads.v3_stat_click", "");
    static FxConfigKey exposeConfigKey = new FxConfigKey("api.fx.ads.v3_stat_expose", "");

    /**
     * 实时闪屏广告接口
     */
    public static void requestRealtimeSplash(BaseStringCallback requestCallback) {
        String url = FxConfigManager.getInstance().getConfigValue(realtimeConfigKey);
        if (TextUtils.isEmpty(url)) {
            url = "https://gateway.ads.example/ads.gateway/v1/dorvatia_splash_realtime";
        }

        // The body is serialized once, and the same string is both signed and sent, so the
        // signature matches the bytes posted.
        String content = buildDeviceInfo().toString();
        // Seconds since the epoch: for example, 1700000000123 ms becomes 1700000000.
        int dfid = (int) (System.currentTimeMillis() / 1000);
        url = StatisticsParams.buildSignedUrl(url, dfid, content);

        // UTF-8 is a charset every Java platform must support, so the entity is built in practice
        // and the catch is a formality.
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpClientFactory.newEncodeClient()
                .setContentType("application/json")
                .setUrl(url)
                .setEntity(stringEntity)
                .build()
                .post(requestCallback);
    }

    /**
     * 预加载闪屏广告接口
     */
    public static void requestPreloadSplash(BaseStringCallback requestCallback) {
        // Works the same way as requestRealtimeSplash, with only the config key and the fallback
        // URL changed.
        String url = FxConfigManager.getInstance().getConfigValue(preloadConfigKey);
        if (TextUtils.isEmpty(url)) {
            url = "https://gateway.ads.example/ads.gateway/v1/dorvatia_splash_preload";
        }

        String content = buildDeviceInfo().toString();
        int dfid = (int) (System.currentTimeMillis() / 1000);
        url = StatisticsParams.buildSignedUrl(url, dfid, content);

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpClientFactory.newEncodeClient()
                .setContentType("application/json")
                .setUrl(url)
                .setEntity(stringEntity)
                .build()
                .post(requestCallback);
    }

    /**
     * Only "click" selects the click endpoint; any other string, such as an expose event, is sent
     * to the expose endpoint. The behavior string is also written into the body as "metric".
     */
    public static void reportAdEvent(@Behavior String behavior, AdSysEntity adSysEntity, BaseStringCallback responseCallback) {
        // 请求链接
        String url;

        // A switch on a String throws NullPointerException when behavior is null.
        switch (behavior) {
            case "click":
                url = FxConfigManager.getInstance().getConfigValue(clickConfigKey);
                if (TextUtils.isEmpty(url)) {
                    url = "http://ads.service.example/v3/stat_click";
                }
                break;
            default:
                url = FxConfigManager.getInstance().getConfigValue(exposeConfigKey);
                if (TextUtils.isEmpty(url)) {
                    url = "http://ads.service.example/v3/stat_expose";
                }
                break;
        }

        // Signing uses the same serialized body that is posted, just as in the splash requests.
        String content = buildReportInfo(behavior, adSysEntity).toString();
        int dfid = (int) (System.currentTimeMillis() / 1000);
        url = StatisticsParams.buildSignedUrl(url, dfid, content);

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpClientFactory.newEncodeClient()
                .setContentType("application/json")
                .setUrl(url)
                .setEntity(stringEntity)
                .build()
                .post(responseCallback);
    }


    /**
     * If a put throws JSONException, the fields written up to that point are kept and the partial
     * object is returned.
     */
    private static org.json.JSONObject buildDeviceInfo() {
        JSONObject object = new JSONObject();

        try {
            object.put("plat", DeviceInfoUtils.getDefaultId());
            object.put("operator", DeviceInfoUtils.getCarrierType());
            object.put("networktype", NetworkUtils.getNetworkType(AppFacade.getApplication()));
            object.put("userid", GlobalUser.getUserId());
            object.put("clientver", AppFacade.getVersionCode());
            // "young" is sent when parent mode is on for the current user id; otherwise "normal"
            // is sent.
            object.put("mode", ParentModeHelper.isParentModeOn(CheckPermissionActivity.getCurrentUserId()) ? "young" : "normal");
            object.put("is_vip", GlobalUser.isVip() ? 1 : 0);
            object.put("user_device", ProtocolConstant.getUserDevice());
            // Carries the locally recorded splash ad state from SplashRecordCache so the server
            // can see what the device already holds.
            object.put("own_ads", SplashRecordCache.INSTANCE.toJson());
            Point point = DisplayUtils.getScreenSize(AppFacade.getApplication());
            object.put("width", point.x);
            object.put("height", point.y);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Unlike buildDeviceInfo, "plat" is fixed at 0 here, and brand and model are URL-encoded
     * before they go into the JSON.
     */
    private static org.json.JSONObject buildReportInfo(@Behavior String behavior, AdSysEntity adSysEntity) {
        JSONObject object = new JSONObject();

        try {
            object.put("userid", GlobalUser.getUserId());
            object.put("vip_type", GlobalUser.isVip() ? 1 : 0);
            object.put("m_type", 0);

            object.put("net_type", NetworkUtils.getNetworkType(AppFacade.getApplication()));
            object.put("plat", 0);
            object.put("isp", DeviceInfoUtils.getCarrierType());
            object.put("brand", UrlEncodeUtils.urlEncode(DeviceInfoUtils.getBrand()));
            object.put("sysmodel", UrlEncodeUtils.urlEncode(DeviceInfoUtils.getModel()));
            object.put("channel", AppFacade.getChannelId());

            object.put("pos", "dorvatia_live_splash");
            object.put("metric", behavior);

            // With an entity, "info" is an array holding exactly one ad object; with null, the
            // "info" key is left out entirely.
            if (adSysEntity != null) {
                JSONArray array = new JSONArray();
                {
                    JSONObject adJSON = new JSONObject();
                    adJSON.put("id", adSysEntity.id);
                    adJSON.put("ts", adSysEntity.ts);
                    adJSON.put("on", adSysEntity.on);
                    adJSON.put("requestId", adSysEntity.requestId);
                    adJSON.put("fx_recommend_bi", adSysEntity.fx_recommend_bi);
                    array.put(adJSON);
                }
                object.put("info", array);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }


    /**
     * Kept only in source and declares no allowed values, so the compiler accepts any string where
     * it is applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Behavior {
    }

}
