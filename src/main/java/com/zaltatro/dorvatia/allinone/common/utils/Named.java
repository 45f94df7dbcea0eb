package com.zaltatro.dorvatia.allinone.common.utils;

/**
 * The host's app configuration handed out by AppAdapter.getAppConfig() and AppRuntime.getAppConfig();
 * the default adapter has none.
 */
public interface Named {
}
