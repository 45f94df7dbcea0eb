package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.util.Log;

/**
 * The log of the mic events of party rooms (getting on and off a seat, audio focus, silence): each
 * line goes to the system log under "PartyMic-" and its tag.
 */
public class PartyMicLog {

    private static final String PREFIX = "PartyMic-";

    private PartyMicLog() {
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, msg == null ? "" : msg);
    }
}
