package com.zaltatro.dorvatia.allinone;

/**
 * The host app the live module runs in, as AppRuntime.getAppType() derives it from the flavor.
 */
public enum LiveAppType {
    UNKNOWN,
    KUGOU,
    KUWO,
    DORVATIA,
    JUXING,
    YUSHENG
}
