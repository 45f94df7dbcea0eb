/*
 * Sends greeting-related reports over HTTP and click stats through a cached statistics provider,
 * with the HTTP reports gated by a remote config switch that defaults to on. The geo and match
 * reports each fire at most once per process because a static flag is set before the request is
 * built. Each HTTP body is a JSON object of app, session and device fields. The reply report hands
 * the caller's callback to execute, while the other two enqueue with a null callback.
 */
package com.zaltatro.android.kuqun.kuqunchat.sona.report;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;
import com.zaltatro.yusheng.base.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GreetReporter {


    // The geo update is sent at most once per process.
    public static boolean geoReported = false;

    /**
     * Reads the switch from AppConfig with default 1, so the reports stay on when the key is
     * missing; any other value, such as 0, turns off the three HTTP reports, though the two click
     * stats never check it.
     */
    public static boolean isEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.GREET_REPORT_SWITCH, 1) == 1;
    }

    public static void reportGeoUpdate() {
        if (!isEnabled()) return;
        if (geoReported) return;
        // The flag is set before the body is built and sent, so even if the request fails, later
        // calls in the same process return early and never resend.
        geoReported = true;

        JSONObject jsonObject = new JSONObject();
        // A JSONException from any put is only printed; the request is still sent with whatever
        // keys were added before it.
        try {
            jsonObject.put("_t", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("std_plat", AppHelper.getAppMode());
            jsonObject.put("kugouId", YSFacade.refresh());
            jsonObject.put("pid", YSFacade.refresh());
            jsonObject.put("appId", AppHelper.getAppId());
            jsonObject.put("appid", AppHelper.getAppId());
            jsonObject.put("token", YSFacade.getSessionToken());
            jsonObject.put("platform", AppHelper.getPlatform());
            jsonObject.put("version", AppHelper.getAppVersion());
            // This second put replaces the string timestamp under the same key with a numeric one,
            // so the body carries the number.
            jsonObject.put("_t", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both the literal URL and a config key are handed to the request builder; the null
        // callback means nothing in this class sees the response.
        HttpClientFactory.createRequest()
                .setUrl("https://service.example/mfx-user/user/geo/update/v2")
                .setConfigKey(KuqunConfigKeys.GEO_UPDATE_URL)
                .asPost()
                .setJsonBody(jsonObject)
                .enqueue((ResponseCallback) null);
    }


    /**
     * Unlike the once-only reports, this runs on every call and sends the given user id as a
     * decimal string under starId; if the switch is off it returns without ever calling the
     * callback.
     */
    public static void reportReply(long userId, ResponseCallback responseCallback) {
        if (!isEnabled()) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_t", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("std_plat", AppHelper.getAppMode());
            jsonObject.put("std_nplat", "0");
            jsonObject.put("std_dev", KuqunFacade.getFxDeviceId());
            jsonObject.put("channel", KuqunFacade.getAppChannel());
            jsonObject.put("std_kid", YSFacade.refresh());
            jsonObject.put("std_rid", GroupStatusManager.getInstance().getTeamId());
            jsonObject.put("version", AppHelper.getAppVersion());
            jsonObject.put("token", YSFacade.getSessionToken());
            jsonObject.put("pid", YSFacade.refresh());
            jsonObject.put("appid", AppHelper.getAppId());
            jsonObject.put("appId", AppHelper.getAppId());
            jsonObject.put("starId", String.valueOf(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses execute rather than enqueue and passes the caller's callback straight through.
        HttpClientFactory.createRequest()
                .setUrl("https://service.example/fxgroup/room/business/greet/replyReport")
                .setConfigKey(KuqunConfigKeys.GREET_REPLY_REPORT_URL)
                .asPost()
                .setJsonBody(jsonObject)
                .execute(responseCallback);
    }


    // The match report is sent at most once per process.
    public static boolean matchReported = false;

    public static void reportMatch() {
        if (!isEnabled()) return;
        if (matchReported) return;
        // Set before sending, so a failed first attempt also blocks any later attempt in this
        // process.
        matchReported = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_t", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("std_plat", AppHelper.getAppMode());
            jsonObject.put("std_nplat", "0");
            jsonObject.put("std_dev", KuqunFacade.getFxDeviceId());
            jsonObject.put("channel", KuqunFacade.getAppChannel());
            jsonObject.put("std_kid", YSFacade.refresh());
            jsonObject.put("std_rid", GroupStatusManager.getInstance().getTeamId());
            jsonObject.put("version", AppHelper.getAppVersion());
            jsonObject.put("token", YSFacade.getSessionToken());
            jsonObject.put("pid", YSFacade.refresh());
            jsonObject.put("appid", AppHelper.getAppId());
            jsonObject.put("appId", AppHelper.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClientFactory.createRequest()
                .setUrl("https://service.example/fxgroup/room/business/greet/matchReport")
                .setConfigKey(KuqunConfigKeys.GREET_MATCH_REPORT_URL)
                .asPost()
                .setJsonBody(jsonObject)
                .enqueue((ResponseCallback) null);
    }


    /**
     * Logs a click event carrying the given id as a string, without the isEnabled check, so it
     * reports even when the switch is off.
     */
    public static void reportSayHiClick(int starId) {
        CachedStatisticsProvider.INSTANCE.reportStat(AppContext.getInstance(), "ys_chat_sayhi_box_click", String.valueOf(starId));
    }

    public static void reportMsgBoxClick(int starId) {
        CachedStatisticsProvider.INSTANCE.reportStat(AppContext.getInstance(), "ys_chat_msgbox_click", String.valueOf(starId));
    }


}
