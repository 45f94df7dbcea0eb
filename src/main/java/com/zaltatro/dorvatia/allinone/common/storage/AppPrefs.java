package com.zaltatro.dorvatia.allinone.common.storage;

/**
 * The same settings store as prefs.AppPrefs, under the name some callers use.
 */
public class AppPrefs extends com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs {
}
