/*
 * Sends the star-fan requests of the signed-in user. Each request starts from a new JSON object
 * holding the app id, the user id and the token, adds its own fields, and goes to the address that
 * getConfigUrl gives for its config key. The list is fetched with GET and a speeder purchase is
 * sent with POST. The answer goes to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.starfan.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The star-fan pages' requests: the signed-in user's star-fan standings (tab 1 or 2 of the
 * star-fan page, as a JSON array of StarFanEntity) and opening or renewing a speeder for a star.
 */
public class StarFanProtocol extends BaseHttpRequest {
    private static final FxConfigKey LIST_KEY = new FxConfigKey("STAR_FAN_LIST");
    private static final FxConfigKey SPEEDER_KEY = new FxConfigKey("STAR_FAN_SPEEDER_BUY");

    public StarFanProtocol(Context context) {
        super(context);
        // The base URL is turned off; each address comes from getConfigUrl.
        setNeedBaseUrl(false);
    }

    public void requestList(int tab, ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("tab", tab);
        } catch (JSONException e) {
            // If a put fails, the error is printed and the request is still sent with the other
            // params.
            e.printStackTrace();
        }
        requestGet(getConfigUrl(LIST_KEY), params, callback);
    }

    public void buySpeeder(long starKugouId, int speeder, boolean renew, ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("starKugouId", starKugouId);
            params.put("speeder", speeder);
            // The renew flag is sent as 1 or 0, not as a boolean.
            params.put("renew", renew ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(SPEEDER_KEY), params, callback);
    }

    /**
     * A new object is built on each call, so the user id and token are read when the request is
     * made.
     */
    private static JSONObject buildParams() {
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
