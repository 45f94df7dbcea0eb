package com.zaltatro.dorvatia.allinone.common.network.http;

import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The common parameters of the platform's http protocol: the standard fields (StandardParams) plus
 * the platform, the signed-in user and its token. Built fresh on each call, so a request sends the
 * current user.
 */
public class ProtocolConstant {

    private ProtocolConstant() {
    }

    /** A new map of the common request parameters; callers add their own to it. */
    public static HashMap<String, Object> getCommonParams() {
        HashMap<String, Object> params = new HashMap<>();
        StandardParams.putStandardParamsMap(params);
        params.put("platform", AppFacade.getPlatform());
        params.put("kugouId", GlobalUser.getKugouId());
        params.put("token", GlobalUser.getToken());
        return params;
    }

    /** The common parameters as request headers; entries without a value are left out. */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, Object> entry : getCommonParams().entrySet()) {
            if (entry.getValue() != null) {
                headers.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return headers;
    }

    /** The device the request comes from: brand, model, system version and the app's device id. */
    public static JSONObject getUserDevice() {
        JSONObject device = new JSONObject();
        try {
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("os_version", Build.VERSION.RELEASE);
            device.put("mid", AppFacade.getMidText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }
}
