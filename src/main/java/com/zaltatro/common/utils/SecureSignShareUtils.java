/*
 * Builds signed request parameters and JSON bodies. signParams copies the non-null header entries,
 * adds clienttime, and stores the Md5Encoder hash of key + sorted header pairs + sorted body pairs
 * + key as "signature"; body values are signed but not put in the returned map. buildSignedParams
 * turns that map into a URL-encoded query string, and buildRequestEntity serialises the parameters
 * as a JSON object. putAll drops entries with a null key or value in every path.
 */
package com.zaltatro.common.utils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: "clienttime" is added, then "signature" is the MD5 of the key, the
 * parameters as k=v in key order (with the body's after the header's) and the key again.
 */
public class SecureSignShareUtils {

    /**
     * Same as signParams with no body.
     */
    public static Hashtable<String, Object> sign(Map<String, Object> params, String key, long clientTime) {
        return signParams(params, null, key, clientTime);
    }

    public static Hashtable<String, Object> signParams(Map<String, Object> params, String key, long clientTime) {
        return signParams(params, null, key, clientTime);
    }

    /**
     * A new map with the header parameters, clienttime and the signature over header and body.
     */
    public static Hashtable<String, Object> signParams(Map<String, Object> header, Map<String, Object> body,
                                                      String key, long clientTime) {
        // Filled through putAll, which skips null keys and values that Hashtable.put would reject
        // with a NullPointerException.
        Hashtable<String, Object> signed = new Hashtable<String, Object>();
        putAll(signed, header);
        // Added before sorting, so clienttime takes its place among the header keys; a header
        // entry named "clienttime" is overwritten.
        signed.put("clienttime", clientTime);
        StringBuilder sb = new StringBuilder(key == null ? "" : key);
        // Example: key "k", header {b=2, a=1}, clientTime 5 and body {c=3} give
        // "ka=1b=2clienttime=5c=3k"; pairs have no separator and values are written with their
        // toString.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(signed).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Body pairs come after all header pairs and are sorted only among themselves, so a body
        // key is never interleaved with header keys.
        if (body != null) {
            for (Map.Entry<String, Object> entry : sorted(body).entrySet()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        // A null key signs with "" at both ends.
        sb.append(key == null ? "" : key);
        signed.put("signature", Md5Encoder.encode(sb.toString()));
        return signed;
    }

    /**
     * The signed parameters as a query string "k=v&..." in key order.
     */
    public static String buildSignedParams(Map<String, Object> params, String key, long clientTime) {
        StringBuilder sb = new StringBuilder();
        // Signs first, then sorts the whole map, "signature" included, so the output is in key
        // order; keys and values are URL-encoded as UTF-8, e.g. a space becomes "+".
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(sign(params, key, clientTime)).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    /**
     * A JSON body of the parameters; null when it cannot be built.
     */
    public static HttpEntity buildRequestEntity(Map<String, Object> params) {
        try {
            // Null entries are dropped before the JSON object is built; values go to JSONObject as
            // they are.
            StringEntity entity = new StringEntity(new JSONObject(sorted(params)).toString(), "UTF-8");
            entity.setContentType("application/json");
            return entity;
        } catch (UnsupportedEncodingException e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }

    public static HttpEntity buildPostEntity(Map<String, Object> params) {
        return buildRequestEntity(params);
    }

    /**
     * Returns a new TreeMap, so a null map gives an empty one and the caller's map is not changed.
     */
    private static TreeMap<String, Object> sorted(Map<String, Object> params) {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        putAll(map, params);
        return map;
    }

    private static void putAll(Map<String, Object> target, Map<String, Object> source) {
        if (source == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Callers pass non-null text: keys are non-null after putAll, and values go through
     * String.valueOf first.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
