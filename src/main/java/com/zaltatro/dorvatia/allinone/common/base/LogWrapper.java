package com.zaltatro.dorvatia.allinone.common.base;

/**
 * Another name of LogUtil: its static debug, info, warn and error are reached through this class.
 */
public class LogWrapper extends LogUtil {
}
