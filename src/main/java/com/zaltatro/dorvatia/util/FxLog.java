/*
 * Logging wrappers with gates: empty messages are dropped, an empty tag becomes "Fxlog", and a
 * line is printed only when KgLog reports logging enabled and the static level allows that method.
 */
package com.zaltatro.dorvatia.util;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.utils.KgLog;

public class FxLog {
	
	private static int level = 1;//日志级别，数值越小输出越多
	
	public static void i(String tag,String msg){
		if (TextUtils.isEmpty(msg))
			return;
		if (TextUtils.isEmpty(tag))
			tag = "Fxlog";
		// At the current level of 1, info, debug and error all pass. A level of 2 would still
		// allow i but silence d and e.
		if (KgLog.isLogEnabled() && level <= 2){
			Log.i(tag, msg);
		}
	}
	
	public static void d(String tag,String msg){
		if (TextUtils.isEmpty(msg))
			return;
		if (TextUtils.isEmpty(tag))
			tag = "Fxlog";
		if (KgLog.isLogEnabled() && level <= 1){
			Log.d(tag, msg);
		}
	}
	
	public static void e(String tag,String msg){
		if (TextUtils.isEmpty(msg))
			return;
		if (TextUtils.isEmpty(tag))
			tag = "Fxlog";
		if (KgLog.isLogEnabled() && level <= 1){
			Log.e(tag, msg);
		}
	}
}
