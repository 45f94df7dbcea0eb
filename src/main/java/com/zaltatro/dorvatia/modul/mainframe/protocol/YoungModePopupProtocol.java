/*
 * Builds a JSON object of kugouId and token and hands it, with the address and the callback, to
 * requestGet inherited from BaseHttpRequest.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.ResponseCallback;
import com.zaltatro.dorvatia.modul.mainframe.entity.YoungModePopupEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the young mode prompt is to be shown to the user (YoungModePopupEntity.needPopup).
 */
public class YoungModePopupProtocol extends BaseHttpRequest {

    /**
     * The context goes only to the BaseHttpRequest constructor.
     */
    public YoungModePopupProtocol(Context context) {
        super(context);
    }

    public void request(long kugouId, String token, ResponseCallback<YoungModePopupEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            // putOpt skips a null token, so the key is left out instead of being sent as null.
            params.putOpt("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("https://fx.example/platform/user/youngModeService/needPopup", params, callback);
    }
}
