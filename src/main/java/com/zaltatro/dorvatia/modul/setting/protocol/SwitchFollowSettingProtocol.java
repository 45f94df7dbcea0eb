/*
 * Sends a POST that sets the show status of the follow list for the given pid, and passes the
 * request's result to a ResponseCallback.
 */
package com.zaltatro.dorvatia.modul.setting.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开关关注列表状态协议
 */
public class SwitchFollowSettingProtocol extends BaseHttpRequest {

    public SwitchFollowSettingProtocol(Context context) {
        super(context);
    }

    /**
     * 开关关注列表状态
     */
    public void switchShowFollowListStatus(long pid, int showStatus, ResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();

        // Build failures are logged as warnings through AppLog rather than thrown, and the request
        // is sent regardless, possibly without showStatus or without both fields.
        try {
            jsonObject.put("pid", pid);
            jsonObject.put("showStatus", showStatus);
        } catch (JSONException e) {
            AppLog.warn("SwitchFollowSettingProtocol", "request", e);
        }
        super.requestPost("https://follow.service.example/show-focus/json/v2/focus/switchShowMyFollowListStatus", jsonObject, callback);
    }

    /**
     * Unlike the other protocols in this package, this one takes its config key from
     * HttpRequestType rather than ApiUrls.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.SWITCH_FOLLOW_LIST_STATUS;
    }
}
