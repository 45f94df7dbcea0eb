package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener;

/**
 * Told while an art PK runs: the progress of the PK (elapsed time in milliseconds and the current
 * ticket count) and each tick of its countdown (time left and total time).
 */
public interface PkProgressListener {

    void onPkProgress(long pkProgressTime, long pkTicket);

    void onCountdownTick(long countdownTime, long totalTime);
}
