/*
 * Two static calls for the sign-in activity. queryRegisterSignTip fetches the sign-in tip, and
 * registerSign submits a sign-in of the given type. Both fill the same shared fields through
 * putCommonParams and POST to a fixed URL under an FxConfigKey built inline. Each attaches the
 * activity class only when one is given and passes the callback straight to the client.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到信息
 */
public class RegisterSignProtocol {

    public static void queryRegisterSignTip(final NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> activityCls) {
        JSONObject requestParams = new JSONObject();
        // This request has no fields of its own, so the body holds only the common fields.
        putCommonParams(requestParams);
        final String url = "https://api.service.example/fx/activity/register/signTip";
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url(url)
                .post()
                .params(requestParams)
                .configKey(new FxConfigKey("api.fx.activity.register_sign_tip", ""));
        // A null activity class is accepted. The builder then runs without one.
        if (activityCls != null) {
            builder.activityClass(activityCls);
        }

        builder.execute(callback);
    }


    public static void registerSign(int signType, final NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> activityCls) {
        JSONObject requestParams = new JSONObject();
        try {
            // signType is put before the common fields. None of their keys match, so the order
            // does not change the body.
            requestParams.put("signType", signType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putCommonParams(requestParams);
        final String url = "https://api.service.example/fx/activity/register/sign";
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url(url)
                .post()
                .params(requestParams)
                .configKey(new FxConfigKey("api.fx.activity.register_sign", ""));
        if (activityCls != null) {
            builder.activityClass(activityCls);
        }
        builder.execute(callback);
    }

    /**
     * Fills the fields that both requests share. Two values go under two keys each: "appId" and
     * "appid" get the same app id, and "kugouId" and "pid" get the same user id. "_t" is the
     * current time in milliseconds, so every call carries a new value. A JSONException stops the
     * remaining puts but does not stop the request.
     */
    private static void putCommonParams(JSONObject requestParams) {
        try {
            requestParams.put("std_plat", AppFacade.getStdPlat());
            requestParams.put("appId", AppFacade.getAppId());
            requestParams.put("appid", AppFacade.getAppId());
            requestParams.put("token", GlobalUser.getToken());
            requestParams.put("platform", AppFacade.getPlatform());
            requestParams.put("version", AppFacade.getVersion());
            requestParams.put("_t", System.currentTimeMillis());
            requestParams.put("kugouId", GlobalUser.getKugouId());
            requestParams.put("pid", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
