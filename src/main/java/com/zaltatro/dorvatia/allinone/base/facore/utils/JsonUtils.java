/*
 * Wraps a single lazily created Gson, shared through a public static field, for parsing and
 * serialising. The class also has lenient org.json accessors that fall back to defaults instead of
 * throwing.
 */
package com.zaltatro.dorvatia.allinone.base.facore.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * json解析
 */
public class JsonUtils {
	
	public static Gson gson;

	/**
	 * 解析json字符串
	 */
	public static <T> T fromJson(String json, Type type) {
		if (TextUtils.isEmpty(json) || type == null) return null;
		try {
			if (JsonUtils.gson == null) {
				JsonUtils.gson = new Gson();
			}
			return JsonUtils.gson.fromJson(json, type);
		} catch (Exception e) {
			Log.e(JsonUtils.class.getName(), "JSON utils parse error : " + json);
			return null;
		}
	}
	/**
	 * 获取 Gson 解析对象
	 */
	public static Gson getGson() {
		if (JsonUtils.gson == null) {
			JsonUtils.gson = new Gson();
		}
		return JsonUtils.gson;
	}
	
	/**
	 * 转换成JsonString
	 */
	public static String toJson(Object obj) {
		if (JsonUtils.gson == null) {
			JsonUtils.gson = new Gson();
		}
		return JsonUtils.gson.toJson(obj);
	}
	
	/**
	 * 解析json字符串
	 */
	public static <T> T parseJson(String json, Type type) {
		return JsonUtils.fromJson(json, type);
	}
	
	/**
	 * 解析json字符串
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return JsonUtils.fromJson(json, (Type) clazz);
	}
	
	/**
	 * 获取long
	 */
	public static long optLong(JSONObject json, String param) {
		return JsonUtils.optLong(json, param, 0);
	}
	
	/**
	 * 获取long
	 */
	public static long optLong(JSONObject json, String param, long defaultVal) {
		if (json == null || TextUtils.isEmpty(param)) {
			return defaultVal;
		}
		try {
			String value = json.optString(param);
			if (TextUtils.isEmpty(value)) {
				return defaultVal;
			}
			try {
				return Long.valueOf(value);
			} catch (NumberFormatException e) {
				return defaultVal;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultVal;
	}

	/**
	* @Description: jsonObject转map
	* @return HashMap
	*/
	public static HashMap jsonToMap(JSONObject json) {
		HashMap params = new HashMap<String, String>();
		try {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.put(key, String.valueOf(json.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
