/*
 * Gives the user-server requests their shared plumbing. buildSignedUrl adds the common client
 * fields to a url and signs them together with the JSON body that toJson produces, so the body
 * that is signed must be the body that is sent. The answer bytes become text in toText, which
 * drops a leading byte-order mark. TextResponseHandler passes that text on unchanged.
 * ResponseHandler parses the envelope into onResult, onError or onErrorWithData and keeps the raw
 * text for later reading.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.user;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RequestInfoUtils;
import com.zaltatro.dorvatia.core.common.http.handler.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the user-server protocols (login, mobile check, cached config requests): builds the
 * signed url of a JSON body and reads the {"status", "error_code", "data"} envelope of the answer.
 */
public class BaseUserProtocol extends BaseHttpRequest {

    public BaseUserProtocol(Context context) {
        super(context);
    }

    /**
     * A null map sends an empty JSON object rather than failing, so the signed body is "{}".
     */
    protected String toJson(Map<String, Object> params) {
        if (params == null) {
            return "{}";
        }
        return new JSONObject(params).toString();
    }

    /**
     * Appends the common query (appid, clienttime, clientver, dfid, mid, uuid) and the signature
     * over the sorted query and the body to the url.
     */
    protected String buildSignedUrl(String url, int clientTime, String dfid, String body) {
        // With no url there is nothing to sign, and the empty string goes back to the caller.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String appKey = AppFacade.getAppKey();
        RequestParamsCompat params = new RequestParamsCompat();
        params.put("appid", AppFacade.getAppId());
        params.put("clienttime", clientTime);
        params.put("clientver", AppFacade.getVersionCode());
        // An empty dfid is sent and signed as "-", so the field is never blank.
        params.put("dfid", TextUtils.isEmpty(dfid) ? "-" : dfid);
        params.put("mid", AppFacade.getPreferredDeviceId());
        params.put("uuid", AppFacade.getAndroidId());
        // The keys are sorted so that both sides build the signed string in the same order,
        // whatever order the parameter map uses.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder signature = new StringBuilder();
        // Pairs are joined as key=value with no separator, and a null value leaves just "key=".
        // For example, appid=1 and clienttime=100 give "appid=1clienttime=100".
        for (String key : keys) {
            signature.append(key).append("=");
            if (params.get(key) != null) {
                signature.append(params.get(key));
            }
        }
        // The signature is added only after the loop, so it is never part of its own input. The
        // hash covers appKey + sorted pairs + body + appKey, and a null body counts as "".
        params.put("signature", HashUtils.hash(appKey + signature + (body == null ? "" : body) + appKey));
        return RequestInfoUtils.appendParams(url, params);
    }

    /**
     * Returns null for null bytes. UTF-8 is always present on the Java platform, so the catch only
     * returns null in theory.
     */
    static String toText(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            String text = new String(bytes, "UTF-8");
            // A leading U+FEFF would make the JSONObject parse fail, so it is removed.
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** Hands the answer on as text to onRequestSuccess / onRequestFailure. */
    public abstract static class TextResponseHandler extends ResultCallback {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            onRequestSuccess(statusCode, headers, toText(responseBody));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            onRequestFailure(statusCode, headers, toText(responseBody), error);
        }

        protected abstract void onRequestSuccess(int statusCode, Header[] headers, String responseString);

        protected abstract void onRequestFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
    }

    /**
     * Reads the envelope: "status" 1 hands "data" to onResult; otherwise "error_code" and
     * "error" go to onErrorWithData when the answer carries data, else to onError. A failed or
     * unreadable answer gives onError(-1, "").
     */
    public abstract static class ResponseHandler extends ResultCallback {
        /**
         * Set on both success and failure before any callback runs, so subclasses can read the raw
         * answer inside those callbacks.
         */
        private String responseString;

        public String getResponseString() {
            return responseString;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            responseString = toText(responseBody);
            if (TextUtils.isEmpty(responseString)) {
                onError(-1, "");
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(responseString);
            } catch (JSONException e) {
                onError(-1, "");
                return;
            }
            // A missing status reads as 0 and goes down the error path.
            if (json.optInt("status") == 1) {
                JSONObject data = json.optJSONObject("data");
                // onResult never gets null; a missing or non-object "data" arrives as an empty
                // object.
                onResult(data != null ? data : new JSONObject());
                return;
            }
            // A missing error_code gives -1, and an empty "error" falls back to "msg".
            int code = json.optInt("error_code", -1);
            String msg = json.optString("error", "");
            if (TextUtils.isEmpty(msg)) {
                msg = json.optString("msg", "");
            }
            // A JSON null "data" counts as absent. Otherwise optString hands the data on as text,
            // so an object arrives as its JSON string.
            if (json.has("data") && !json.isNull("data")) {
                onErrorWithData(code, msg, json.optString("data"));
            } else {
                onError(code, msg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            responseString = toText(responseBody);
            // Transport failures always report -1 and "", whatever the HTTP status was.
            onError(-1, "");
        }

        protected abstract void onResult(JSONObject data);

        protected abstract void onError(Integer code, String msg);

        /**
         * By default this only forwards to onError, so subclasses override it only when they need
         * the data.
         */
        protected void onErrorWithData(Integer code, String msg, String data) {
            onError(code, msg);
        }
    }
}
