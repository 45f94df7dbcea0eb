/*
 * Sends roomId and inviteeId in a JSON body through requestInnerAsync. getAppId() names the app,
 * and getBaseUrl() plus the refuse path forms the URL. setActivity only forwards to bindActivity
 * in the base class.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.invite;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.BaseMiniProgramProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拒绝房间 roomId 里的小程序邀请（inviteeId 为被邀请者）；结果为是否已拒绝。
 */
public class InviteRefuseRequest extends BaseMiniProgramProtocol {

    private static final String REFUSE_PATH = "/fxservice/miniprogram/inner/invite/refuse";
    private static final FxConfigKey REFUSE_KEY = new FxConfigKey("MP_INVITE_REFUSE");

    @Override
    public FxConfigKey getConfigKey() {
        return REFUSE_KEY;
    }

    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    /**
     * inviteeId is an int while roomId is a long; both go into the body as JSON numbers.
     */
    public void request(long roomId, int inviteeId, NetworkCallbacks.ResponseCallback<Boolean> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("roomId", roomId);
            body.put("inviteeId", inviteeId);
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with whatever fields
            // were set.
            e.printStackTrace();
        }
        requestInnerAsync(getAppId(), getBaseUrl() + REFUSE_PATH, body, callback);
    }
}
