package com.zaltatro.dorvatia.push.websocket.diff;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.push.service.FAPushMessage;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the messages that came through a vendor channel, so that the same message arriving
 * again over the long link can be told apart.
 */
public class PushMessageDiff {

    private static final int MAX_RECORDS = 100;
    private static final long KEEP_MILLIS = 24 * 60 * 60 * 1000L;

    /** Content of each recorded message and when it was recorded, oldest first. */
    private static final LinkedHashMap<String, Long> sRecords = new LinkedHashMap<>();

    public static synchronized void record(FAPushMessage message) {
        String key = keyOf(message);
        if (key == null) {
            return;
        }
        sRecords.remove(key);
        sRecords.put(key, SystemClock.elapsedRealtime());
        trim();
    }

    public static synchronized boolean isDuplicate(FAPushMessage message) {
        String key = keyOf(message);
        if (key == null) {
            return false;
        }
        trim();
        return sRecords.containsKey(key);
    }

    private static String keyOf(FAPushMessage message) {
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            return null;
        }
        return message.getContent();
    }

    private static void trim() {
        long now = SystemClock.elapsedRealtime();
        Iterator<Map.Entry<String, Long>> it = sRecords.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> e = it.next();
            if (sRecords.size() > MAX_RECORDS || now - e.getValue() > KEEP_MILLIS) {
                it.remove();
            } else {
                break;
            }
        }
    }
}
