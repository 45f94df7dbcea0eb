package com.zaltatro.dorvatia.allinone.common.base;

/**
 * Another name of LogUtil: its static logging methods, reached through this name.
 */
public class LogUtils extends LogUtil {
}
