/*
 * Sends a GET with the account fields plus user, room and a room flag to the url behind the
 * MIC_PUSH_STREAM config key, and hands the raw answer to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the push stream of a mic link.
 */
public class MicPushStreamProtocol extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("MIC_PUSH_STREAM");

    public MicPushStreamProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    public void request(long userId, long roomId, boolean flagRoom, ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("userId", userId);
            params.put("roomId", roomId);
            // The boolean is sent as a number: true gives flagRoom=1, false gives flagRoom=0.
            params.put("flagRoom", flagRoom ? 1 : 0);
        } catch (JSONException e) {
            // If a put fails, only the trace is printed; the GET still goes out with the fields
            // set so far.
            e.printStackTrace();
        }
        // The url comes through getConfigKey, which returns URL_KEY here, so a subclass that
        // overrides it would change where the request goes.
        requestGet(getConfigUrl(getConfigKey()), params, callback);
    }

    /** The account's appid, kugouId and token, which every request of this class carries. */
    private JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
