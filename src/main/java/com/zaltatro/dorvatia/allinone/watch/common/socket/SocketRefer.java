package com.zaltatro.dorvatia.allinone.watch.common.socket;

import com.zaltatro.dorvatia.enterproxy.Source;

/**
 * The refer id a room is entered with, as the room socket reports it.
 */
public class SocketRefer {

    /** The refer id the source carries, or defaultRefer when it carries none. */
    public static int getReferBySource(Source source, int defaultRefer) {
        if (source != null && source.getRefer() > 0) {
            return source.getRefer();
        }
        return defaultRefer;
    }
}
