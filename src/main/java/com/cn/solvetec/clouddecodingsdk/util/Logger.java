/*
 * Offers debug and info methods that take a tag and a message, but both have empty bodies, so
 * nothing is printed.
 */
package com.cn.solvetec.clouddecodingsdk.util;

import sdkinit.SdkInit;
import sdk.SdkMark;

@SdkMark(code=101)
public class Logger {

	// 是否打印error，info，warning等
	private static int logLevel;

	static {
		SdkInit.init();
	}

	// 日志输出已关闭
	public static void debug(String tag, String log) {
	}

	public static void info(String tag, String log) {
	}

}
