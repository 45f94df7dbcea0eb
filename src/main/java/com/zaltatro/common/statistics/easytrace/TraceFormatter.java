package com.zaltatro.common.statistics.easytrace;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Formats the parts of a trace event: times, the session id and the query string.
 */
public class TraceFormatter {

    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * A new id for a trace session: the start time and a random part, unique per install.
     */
    public static String createSessionId(Context context) {
        return System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    public static String toQueryString(EasytraceParams params) {
        return params == null ? "" : params.build();
    }
}
