package com.zaltatro.dorvatia.common.update;

/**
 * The type of the app update last started, sent with the upgrade install report when the installed
 * version is still the one the upgrade started from. It answers 0 until something sets it.
 */
public class UpdateUtil {
    public static int updateType;
}
