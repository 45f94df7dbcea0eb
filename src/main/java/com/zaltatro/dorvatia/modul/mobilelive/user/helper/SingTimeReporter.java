package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;

/**
 * Measures how long the star really sang the current song (paused time left out) and reports it
 * once per song: onPrepared names the song, onStart/onRestart/onResume run the clock,
 * onPause/onFinish stop it, report sends the time and onReset forgets the song.
 */
public final class SingTimeReporter {

    public static final SingTimeReporter INSTANCE = new SingTimeReporter();

    private long playUuid;
    private String hash;
    private long mixSongId;
    private long sungMs;
    private long runningSince;
    private boolean reported;

    private SingTimeReporter() {
    }

    public synchronized void onPrepared(Long playUuid, String hash, Long mixSongId) {
        this.playUuid = playUuid == null ? 0 : playUuid;
        this.hash = hash;
        this.mixSongId = mixSongId == null ? 0 : mixSongId;
        sungMs = 0;
        runningSince = 0;
        reported = false;
    }

    public synchronized void onStart() {
        run();
    }

    /** The song goes on after it had started before (paused: it was paused in between). */
    public synchronized void onRestart(boolean paused) {
        run();
    }

    public synchronized void onResume() {
        run();
    }

    public synchronized void onPause() {
        halt();
    }

    public synchronized void onFinish() {
        halt();
    }

    /** Whether the song is prepared and its time not yet reported. */
    public synchronized boolean isPending(String hash) {
        return this.hash != null && this.hash.equals(hash) && !reported;
    }

    public synchronized void report(String hash) {
        if (!isPending(hash)) {
            return;
        }
        long total = sungMs + (runningSince == 0 ? 0 : SystemClock.elapsedRealtime() - runningSince);
        reported = true;
        BiStatistics.onEvent("fx_star_sing_time_report", hash, String.valueOf(mixSongId), total, playUuid);
    }

    public synchronized void onReset() {
        hash = null;
        playUuid = 0;
        mixSongId = 0;
        sungMs = 0;
        runningSince = 0;
        reported = false;
    }

    private void run() {
        if (runningSince == 0) {
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    private void halt() {
        if (runningSince != 0) {
            sungMs += SystemClock.elapsedRealtime() - runningSince;
            runningSince = 0;
        }
    }
}
