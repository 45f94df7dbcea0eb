package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;

import org.json.JSONObject;

/** Reads the JSON envelope of an answered request. */
final class ResponseBodies {

    private ResponseBodies() {
    }

    static JSONObject json(NetResponse<?> response) {
        if (response == null || response.rawBody == null || response.rawBody.length == 0) {
            return null;
        }
        try {
            String text = new String(response.rawBody, "UTF-8").trim();
            return text.startsWith("{") ? new JSONObject(text) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The server's error code of a failed answer ("status" 0), 0 when it succeeded or has none. */
    static int errorCode(NetResponse<?> response) {
        JSONObject json = json(response);
        if (json == null || json.optInt("status", 1) != 0) {
            return 0;
        }
        int code = json.optInt("error_code", 0);
        if (code == 0) {
            code = json.optInt("errcode", 0);
        }
        if (code == 0) {
            code = json.optInt("code", 0);
        }
        return code;
    }
}
