/*
 * Puts roomId in a JSON body and sends it through requestInnerAsync. getAppId() names the app, and
 * getBaseUrl() plus the enter path forms the URL. The Boolean result reaches the ResponseCallback,
 * and setActivity only forwards to bindActivity.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.invite;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.BaseMiniProgramProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受小程序邀请、进入邀请的房间 roomId 时告知服务端；结果为是否已记录。
 */
public class InviteRoomProtocol extends BaseMiniProgramProtocol {

    private static final String ENTER_PATH = "/fxservice/miniprogram/inner/invite/enterRoom";
    private static final FxConfigKey ENTER_KEY = new FxConfigKey("MP_INVITE_ENTER_ROOM");

    @Override
    public FxConfigKey getConfigKey() {
        return ENTER_KEY;
    }

    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    public void request(long roomId, NetworkCallbacks.ResponseCallback<Boolean> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("roomId", roomId);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent.
            e.printStackTrace();
        }
        requestInnerAsync(getAppId(), getBaseUrl() + ENTER_PATH, body, callback);
    }
}
