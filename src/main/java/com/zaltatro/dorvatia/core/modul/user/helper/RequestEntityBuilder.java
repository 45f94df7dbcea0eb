/*
 * Builds signed JSON request bodies for HTTP calls. The caller's base parameters are sent as
 * given, together with fixed fields: appid, clientver, mid, clienttime, key and p. key is an MD5
 * over app id, app key, version and time. p holds the caller's signed parameters with the time
 * added, JSON-encoded and encrypted. Both key and p use the same timestamp, which is taken once
 * per call.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestEntityBuilder {
    private static long currentTimeSeconds() {
        // Gives epoch seconds. The locale does not change getTimeInMillis, so the result matches
        // System.currentTimeMillis() / 1000.
        return Calendar.getInstance(Locale.CHINA).getTimeInMillis() / 1000;
    }

    public static HttpEntity buildDefaultEntity() {
        Map<String, Object> param = new HashMap();
        // No signed parameters are passed, so p is sent as an empty string.
        param.put("userid", GlobalUser.getUserId());
        param.put("token", GlobalUser.getToken());
        return buildEntity(param, null);
    }

    public static HttpEntity buildEntity(Map<String, Object> param, Map<String, Object> subparam) {
        return buildSignedEntity(currentTimeSeconds(), param, subparam);
    }

    private static HttpEntity buildSignedEntity(long timestamp, Map<String, Object> baseParams, Map<String, Object> signParams) {
        Map<String, Object> safeBase = baseParams == null ? new HashMap() : baseParams;
        Map<String, Object> safeSign = signParams == null ? new HashMap() : signParams;
        int clientVer = DorvatiaRouter.getVersionCode();
        String imei = DorvatiaRouter.getMid();
        String key = md5Sign(AppConstants.APP_ID, AppConstants.APP_KEY, clientVer, timestamp);
        String params = buildParamsJson(safeSign, timestamp);
        // The fixed fields are put after the caller's map is copied, so they overwrite caller
        // entries with the same key.
        Map<String, Object> finalMap = new HashMap(safeBase);
        finalMap.put("appid", Integer.valueOf(AppConstants.APP_ID));
        finalMap.put("clientver", Integer.valueOf(clientVer));
        finalMap.put("mid", imei);
        finalMap.put("clienttime", Long.valueOf(timestamp));
        finalMap.put("key", key);
        finalMap.put("p", params);
        try {
            return new StringEntity(toJsonString(finalMap), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Integers and longs are written bare, and every other value is quoted from its toString. Each
     * value must be non-null, since getClass is called on it. Example: {appid=1, mid=x} gives
     * {"appid":1,"mid":"x"} in HashMap iteration order. An empty map gives an empty string, but
     * buildSignedEntity always passes at least six entries.
     */
    private static String toJsonString(Map<String, Object> map) {
        if (map == null || map.size() == 0) {
            return "";
        }
        String result = "{";
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result = result + "\"" + e.getKey() + "\":";
            if (e.getValue().getClass() == Integer.class || e.getValue().getClass() == Long.class) {
                result = result + e.getValue() + ",";
            } else {
                result = result + "\"" + e.getValue() + "\",";
            }
        }
        return result.substring(0, result.lastIndexOf(",")) + "}";
    }

    private static String encryptParams(String in) {
        return ColorUtils2.encrypt(in, AppConstants.PARAM_KEY);
    }

    private static String md5Sign(int appId, String key, int clientVersion, long timestamp) {
        // The int is added to the String first, so every part is joined as text. For example,
        // appId 1, key k, version 2 and time 3 hash the string 1k23.
        return HashUtils.md5(appId + key + clientVersion + timestamp);
    }

    /**
     * Null or empty input gives an empty string without encryption. Otherwise clienttime is added,
     * overwriting any caller value, before the JSON text is encrypted.
     */
    private static String buildParamsJson(Map<String, Object> map, long timestamp) {
        String params = "";
        if (!(map == null || map.isEmpty())) {
            JSONObject json = new JSONObject(map);
            try {
                json.put("clienttime", timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params = encryptParams(json.toString());
        }
        return params;
    }
}
