package com.zaltatro.dorvatia.allinone.base.facore.utils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

/**
 * @Description 基本判断
 */
public final class Preconditions {

	/**
	 * 判断是否为true
	 */
	public static void checkArgument(boolean expression, String errorMessage) {
		// Throws only when Logger.isDebug() is true. Otherwise a failed check passes silently.
		if (!expression) {
			if (Logger.isDebug()) {
				throw new IllegalArgumentException(errorMessage);
			}
		}
	}

	/**
	 * 判断对象是否为空
	 */
	public static <T> T checkNotNull(T obj, String errorMessage) {
		// In non-debug mode a null obj is returned unchanged.
		if (obj == null) {
			if (Logger.isDebug()) {
				throw new NullPointerException(errorMessage);
			}
		}
		return obj;
	}

}
