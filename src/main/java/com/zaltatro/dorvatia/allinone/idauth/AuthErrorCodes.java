/*
 * Shared fallback code and message that the request classes report when a call fails or its answer
 * can't be read.
 */
package com.zaltatro.dorvatia.allinone.idauth;

public class AuthErrorCodes {
	public static int networkErrorCode = 1991;
	public static int defaultErrorCode = 200001;
	public static String defaultErrorMessage = "服务异常";
}
