package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener;

/**
 * Told by the PK blood bar (PkBloodBarDelegate) when it shows or hides, on each countdown tick and
 * on the progress of the PK player. Every callback is optional.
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
}
