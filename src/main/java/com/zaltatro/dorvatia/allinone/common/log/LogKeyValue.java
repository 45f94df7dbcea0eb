/*
 * A public, mutable holder that pairs a string key with an int value.
 */
package com.zaltatro.dorvatia.allinone.common.log;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 日志块定义
 *
 */
public class LogKeyValue implements BaseMarker {

	public LogKeyValue(String key, int value) {
		this.key = key;
		this.value = value;
	}

	public String key;
	public int value;
}
