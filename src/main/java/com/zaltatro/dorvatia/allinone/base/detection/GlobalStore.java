/*
 * Process-wide key-value map behind a lazily created singleton. get and put both synchronize on
 * the instance so threads can share values. A missing key yields null.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import java.util.HashMap;
import java.util.Map;

public class GlobalStore {

	private static class GlobalStoreHolder {
		static final GlobalStore instance = new GlobalStore();
	}

	public static GlobalStore getInstance() {
		return GlobalStoreHolder.instance;
	}

	private final Map<String, Object> values = new HashMap<>();

	public synchronized Object get(String key) {
		return values.get(key);
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}
}
