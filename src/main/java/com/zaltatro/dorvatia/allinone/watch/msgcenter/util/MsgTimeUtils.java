package com.zaltatro.dorvatia.allinone.watch.msgcenter.util;

/**
 * Times of the message centre.
 */
public class MsgTimeUtils {

    private MsgTimeUtils() {
    }

    /** Current time in seconds, the unit of MsgEntity.addtime. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000L;
    }
}
