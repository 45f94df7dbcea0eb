package com.zaltatro.dorvatia.allinone.common.utils;

/**
 * The screen and size helpers under the name some pages use: everything DisplayUtils offers.
 */
public class ScreenUtil extends DisplayUtils {
}
