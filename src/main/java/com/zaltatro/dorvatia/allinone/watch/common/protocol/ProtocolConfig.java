package com.zaltatro.dorvatia.allinone.watch.common.protocol;

/**
 * Modes of the slide room-list protocols. mode 0: the first page of a recommend request drops the
 * type-3 rooms from the recommend exposure cache; expoMode 0: the first page of a slide request
 * resets that cache. Other values keep the cache across pages.
 */
public class ProtocolConfig {

    public static volatile int mode = 0;

    public static volatile int expoMode = 0;

    private ProtocolConfig() {
    }
}
