package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener;

/**
 * Told by the PK blood bar (PkBloodBarDelegate) when it shows or hides, on each countdown tick and
 * on the progress of the PK player, and of the PK's own stages. Every callback is optional.
 */
public interface ArtPkListener {

    default void onShow() {
    }

    default void onHide() {
    }

    /** Each countdown tick, with the time left and the master side's current votes. */
    default void onTick(long millisUntilFinished, long masterVotes) {
    }

    default void onProgress(long position, long duration) {
    }

    /** Before a PK starts. */
    default void onPkPrepare() {
    }

    /** Each tick of the PK countdown, with the time left and the total time. */
    default void onCountdownTick(long remainTime, long totalTime) {
    }

    /** When the PK countdown ends. */
    default void onCountdownEnd(long remainTime, long totalTime) {
    }

    /** When the PK state is reset, e.g. on leaving the PK. */
    default void onPkStateReset() {
    }
}
