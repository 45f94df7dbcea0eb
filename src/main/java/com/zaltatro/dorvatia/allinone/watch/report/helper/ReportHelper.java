package com.zaltatro.dorvatia.allinone.watch.report.helper;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

import java.util.UUID;

/**
 * The song play report: {@link #report(ReportSongParams)} reports a play as it starts and keeps it
 * as the current play; {@link #report()} reports the end of the current play with the time played
 * and forgets it.
 */
public final class ReportHelper {
    private static ReportSongParams current;
    private static long startTime;
    private static boolean playReported;
    private static String sessionId;

    private ReportHelper() {
    }

    /** Reports the start of a play; a play still current is ended first. */
    public static synchronized void report(ReportSongParams params) {
        if (params == null) {
            return;
        }
        if (current != null) {
            report();
        }
        current = params;
        startTime = SystemClock.elapsedRealtime();
        new SongPlayReportProtocol(DorvatiaRouter.getApplication()).report(SongPlayReportProtocol.TYPE_START, params, 0);
    }

    /** Reports the end of the current play, if there is one. */
    public static synchronized void report() {
        ReportSongParams params = current;
        if (params == null) {
            return;
        }
        current = null;
        long played = SystemClock.elapsedRealtime() - startTime;
        new SongPlayReportProtocol(DorvatiaRouter.getApplication()).report(SongPlayReportProtocol.TYPE_END, params, played);
    }

    /** Set where a play is reported by the caller's own report. */
    public static synchronized void setPlayReported(boolean reported) {
        playReported = reported;
    }

    public static synchronized boolean isPlayReported() {
        return playReported;
    }

    /** The id of this run's listening session, the same for every play reported in it. */
    public static synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
