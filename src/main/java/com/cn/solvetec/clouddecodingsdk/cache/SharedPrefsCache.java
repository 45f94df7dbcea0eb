/*
 * Wraps one private SharedPreferences file, named after the app package plus ".cacheData", behind
 * a singleton for reading and writing strings. getInstance must run before any read or write,
 * since only it fills the static prefs field; the instance itself comes lazily from the holder
 * class.
 */
package com.cn.solvetec.clouddecodingsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import sdkinit.SdkInit;
import sdk.SdkMark;

/**
 * 
 *SharedPrefs实现的数据缓存，SharedPreferences应用内数据存储，用于存储以键值对方式存储简单的，数据量小的字符串、基本类型等数据
 */
@SdkMark(code=101)
public class SharedPrefsCache {

	private static SharedPreferences prefs;

	static {
		SdkInit.init();
	}

	private SharedPrefsCache() {

	}

	private SharedPreferences getPrefs() {
		return prefs;
	}

	public static SharedPrefsCache getInstance(Context context) {

		// Only a call made while prefs is still null opens the file, so the contexts of later
		// calls are not used.
		if (prefs == null) {
			prefs=context.getSharedPreferences(context.getPackageName() + ".cacheData",Context.MODE_PRIVATE);
		}

		return InstanceHolder.instance;
	}

	@SdkMark(code=101)
	public static class InstanceHolder {
		static {
			SdkInit.init();
		}
		public static SharedPrefsCache instance = new SharedPrefsCache();
	}

	/**
	 * 获取缓存的数据
	 * @return 缓存的值，key为空时返回空字符串
	 */
	public String getString2(String key, String defValue) {
		
		// A null or empty key yields an empty string, not defValue.
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		return getPrefs().getString(key, defValue);
	}

	/**
	 * 保存数据
	 */
	public synchronized void putString(String key, String data) {
		
		// Null or empty keys are dropped without storing anything.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, data);
		// commit writes to storage synchronously, before putString returns.
		editor.commit();
	}

}
