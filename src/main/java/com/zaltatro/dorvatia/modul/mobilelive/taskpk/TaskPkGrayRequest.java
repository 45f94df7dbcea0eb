/*
 * Sends a POST request for the user's task PK gray info, with a shared set of app and user
 * parameters. The request can be bound to an Activity class, and the given callback receives the
 * response asynchronously.
 */
package com.zaltatro.dorvatia.modul.mobilelive.taskpk;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskPkGrayRequest {

    /**
     * With a null contextClass, the request is sent without being bound to any Activity.
     */
    public void fetchGrayInfo(NetworkCallbacks.BaseStringCallback iCall, Class<? extends Activity> contextClass) {
        JSONObject json = new JSONObject();
        addCommonParams(json);
        RequestBuilder requestBuilder = HttpClientFactory.newDefaultClient()
                .url("https://live.service.example/platform/taskpk/taskPkService/gray/getUserGrayInfo").post()
                .params(json).configKey(new FxConfigKey("api.fx.task_pk.get_user_gray_info", ""));
        if (contextClass != null) {
            requestBuilder.bindActivity(contextClass);
        }

        requestBuilder.enqueue(iCall);
    }

    /**
     * App id goes under both "appId" and "appid", and the user id under both "kugouId" and "pid";
     * "_t" is the current time in milliseconds. If a put throws, the remaining keys are skipped,
     * and the request is still sent.
     */
    private static void addCommonParams(JSONObject json) {
        try {
            json.put("std_plat", AppFacade.getLiveSourceId());
            json.put("appId", AppFacade.getAppId());
            json.put("appid", AppFacade.getAppId());
            json.put("token", GlobalUser.getToken());
            json.put("platform", AppFacade.getPlatform());
            json.put("version", AppFacade.getVersionCode());
            json.put("_t", System.currentTimeMillis());
            json.put("kugouId", GlobalUser.getKugouId());
            json.put("pid", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
