/*
 * Exposes two static flags, initialized and debug, through getters; both start false and nothing
 * in this class sets them.
 */
package com.cn.solvetec.clouddecodingsdk.core;

import sdkinit.SdkInit;
import sdk.SdkMark;

@SdkMark(code=101)
public class SdkStatus {

	// 是否初始化成功
	private  static boolean initialized = false;

	// 是否为调试模式
	private static  boolean debug = false;

	static {
		SdkInit.init();
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isDebug() {
		return debug;
	}
}
