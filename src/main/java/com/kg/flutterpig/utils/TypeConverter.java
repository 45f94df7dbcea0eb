/*
 * Builds the HashMap reply shapes handed to Flutter and turns a map into JSON text. Two
 * conventions coexist: the Wrap methods put statusCode 0 beside a "success" or "fail" map, while
 * the plain and Empty methods use status 1 for success and 0 for failure.
 */
package com.kg.flutterpig.utils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeConverter {

    public static HashMap<String, Object> toFlutterErrorWrap(String errCode, String data) {
        HashMap<String, Object> result = new HashMap<>();
        HashMap<String, Object> inner = new HashMap<>();
        inner.put("errCode", errCode);
        inner.put("errMsg", data);
        result.put("fail", inner);
        return result;
    }

    public static HashMap<String, Object> toFlutterSuccessWrap(Map<String, Object> data) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("statusCode", 0);
        result.put("success", data);
        return result;
    }

    /**
     * If data is not valid JSON, the exception is only printed and the "success" map stays empty,
     * still with statusCode 0.
     */
    public static HashMap<String, Object> toFlutterSuccessWrap(String data) {
        HashMap<String, Object> result = new HashMap<>();
        HashMap<String, Object> inner = new HashMap<>();
        try {
            inner.put("data", JsonUtils.toJson(new JSONObject(data)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result.put("statusCode", 0);
        result.put("success", inner);
        return result;
    }

    public static HashMap<String, Object> toFlutterSuccessEmpty() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("status", 1);
        return result;
    }

    public static HashMap<String, Object> toFlutterErrorEmpty() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("status", 0);
        return result;
    }

    public static HashMap<String, Object> toFlutterSuccess(HashMap<String, Object> data) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("status", 1);
        result.put("data", data);
        return result;
    }

    /**
     * The message is stored under both "errorMsg" and "errMsg"; the second is the key
     * toFlutterErrorWrap uses.
     */
    public static HashMap<String, Object> toFlutterError(String errCode, String errorMsg) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("errCode", errCode);
        result.put("errorMsg", errorMsg);
        result.put("errMsg", errorMsg);
        return result;
    }

    /**
     * Each entry of the map becomes one top-level key of the returned JSON text.
     */
    public static String mapToJsonString(HashMap<String, Object> map) {
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }
}
