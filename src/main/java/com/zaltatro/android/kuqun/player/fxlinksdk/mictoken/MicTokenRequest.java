/*
 * Sends a POST request for a mic token for one group and passes the raw string result to the
 * caller's callback. The request body is a JSON object holding the group and member ids plus a
 * shared set of client and session parameters. The request goes out through the network adapter's
 * agent, with a config key that names a configurable URL entry.
 */
package com.zaltatro.android.kuqun.player.fxlinksdk.mictoken;

import android.app.Activity;

import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求连麦所需的 mic_token
 */
public class MicTokenRequest {

    /**
     * Adds the client and session fields to the body: app id and version, login token, platform
     * text, SDK version, a millisecond timestamp, and the Kugou id under both "kugouId" and "pid".
     * A JSONException is caught and printed here, so the caller continues with whatever fields
     * were already added.
     */
    private static void fillCommonParams(JSONObject outer) {
        try {
            outer.put("std_plat", KuqunFacade.getAppId());
            outer.put("appId", KuqunFacade.getAppVersionCode());
            outer.put("token", YSFacade.getToken());
            outer.put("platform", KuqunFacade.getAppIdText());
            outer.put("version", KuqunFacade.getSdkVersion());
            outer.put("_t", System.currentTimeMillis());
            outer.put("kugouId", YSFacade.getKugouId());
            outer.put("pid", YSFacade.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void requestMicToken(int groupId, NetworkCallbacks.BaseStringCallback callback,
                                       Class<? extends Activity> retryActivity) {

        // When the link preference flag is on, a toast saying that the link-SDK test environment
        // is active is shown before the request is built.
        if (LinkPreferenceUtil.isHttpsSupported()) {
            AppContext.showToast("开启了连麦SDK测试环境");
        }

        // The group and member ids go in first and the common fields after them; keys are
        // distinct, so the order does not change the body.
        JSONObject outer = new JSONObject();
        try {
            outer.put("groupid", groupId);
            outer.put("memberid", YSFacade.getKugouId());
            fillCommonParams(outer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = AdapterManager.getFactory().getNetworkAdapter().getAgentA()
                .url("https://service.example/group/v4/mike/get_mic_token").post().params(outer)
                .configKey(new FxConfigKey("api.fx.yusheng.get_mic_token", "show.yusheng.url.getMicToken"));
        // Binding an activity is optional; with a null retryActivity the request runs without one.
        if (retryActivity != null) {
            builder.bindActivity(retryActivity);
        }
        builder.execute(callback);

    }


}
