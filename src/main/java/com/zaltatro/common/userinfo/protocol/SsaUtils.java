/*
 * Builds lowercase MD5 signatures over a table of parameters. Keys are sorted, and each pair is
 * appended as key=value with no separator between pairs. The result is wrapped in secret strings
 * and hashed as UTF-8. sign puts the same secret on both sides, while signWithKeys puts md5Str
 * first and the secret followed by md5Str last.
 */
package com.zaltatro.common.userinfo.protocol;

import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class SsaUtils {

	/**
	 * 按键排序拼接参数，前后加上 androidSecret 后取 md5 作为签名
	 */
	public static String sign(Hashtable<String, Object> table,
			String androidSecret) {
		// 排序
		List<String> keyList = new ArrayList<String>();
		keyList.addAll(table.keySet());
		// Sorting makes the signature independent of Hashtable iteration order. With secret S, the
		// table {b=2, a=1} is signed as the MD5 of "Sa=1b=2S".
		Collections.sort(keyList);
		StringBuilder builder = new StringBuilder();
		builder.append(androidSecret);
		for (String key : keyList) {
			builder.append(key);
			builder.append("=");
			if (table.get(key) != null) {
				builder.append(table.get(key));
			}
		}
		builder.append(androidSecret);
		String beforeMd5Str = builder.toString();
		// The hex digest is lowercased with Locale.US, so the result does not change with the
		// device locale.
		String sg = new Md5Encoder().encode(beforeMd5Str, "UTF-8")
				.toLowerCase(Locale.US);
		if (KgLog.debugEnabled) {
			KgLog.logInfoDual("SsaUtils", "afterMd5:" + sg);
		}
		return sg;
	}

	public static String signWithKeys(Hashtable<String, Object> table,
			String androidSecret, String md5Str) {
		// 排序
		List<String> keyList = new ArrayList<String>();
		keyList.addAll(table.keySet());
		Collections.sort(keyList);
		StringBuilder builder = new StringBuilder();
		// Uses the same sorted body as sign but frames it as md5Str, pairs, secret, md5Str. With
		// md5Str M and secret S, {a=1} hashes "Ma=1SM".
		builder.append(md5Str);
		for (String key : keyList) {
			builder.append(key);
			builder.append("=");
			if (table.get(key) != null) {
				builder.append(table.get(key));
			}
		}
		builder.append(androidSecret);
		builder.append(md5Str);
		String beforeMd5Str = builder.toString();
		String sg = new Md5Encoder().encode(beforeMd5Str, "UTF-8")
				.toLowerCase(Locale.US);
		if (KgLog.debugEnabled) {
			KgLog.logInfoDual("SsaUtils", "afterMd5:" + sg);
		}
		return sg;
	}
}
