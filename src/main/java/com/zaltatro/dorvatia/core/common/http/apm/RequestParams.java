package com.zaltatro.dorvatia.core.common.http.apm;

import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters the app's interceptors add to a request: the app and device part, the user
 * part (account id and token), the timestamp, the signature and the encoded form.
 */
final class RequestParams {

    static final String KEY_SIGN = "sign";
    static final String KEY_ENCODED = "p";

    private RequestParams() {
    }

    /**
     * The app's standard parameters for the URL (source, device, account, channel, version...),
     * as StandardParams defines them; values the caller set are kept.
     */
    static void putStandardParams(String url, Map<String, Object> params) {
        StandardParams.fillStandardParams(url, false, params);
    }

    /** The signed-in user: account id and token (nothing when signed out). */
    static void putUserParams(Map<String, Object> params) {
        long kugouId = GlobalUser.getKugouId();
        if (kugouId > 0) {
            putIfAbsent(params, "kugouId", kugouId);
            putIfAbsent(params, "token", GlobalUser.getToken());
        }
    }

    static void putTimestamp(Map<String, Object> params) {
        putIfAbsent(params, "_t", System.currentTimeMillis());
    }

    /**
     * The signature: MD5 of the parameters sorted by name as "k=v" joined with "&", followed by
     * the app key. An existing sign is replaced.
     */
    static void sign(Map<String, Object> params) {
        params.remove(KEY_SIGN);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        sb.append(AppConfig.getAppKey());
        params.put(KEY_SIGN, md5(sb.toString()));
    }

    /** All parameters as one JSON object, Base64 encoded, under "p". */
    static void encode(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            }
        } catch (Exception ignored) {
            // keys are never null here
        }
        String encoded = Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
        params.clear();
        params.put(KEY_ENCODED, encoded);
    }

    static void putIfAbsent(Map<String, Object> params, String key, Object value) {
        if (!params.containsKey(key) && value != null && !(value instanceof String && TextUtils.isEmpty((String) value))) {
            params.put(key, value);
        }
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            return "";
        }
    }
}
