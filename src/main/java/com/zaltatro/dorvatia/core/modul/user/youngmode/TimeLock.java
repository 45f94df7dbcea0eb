package com.zaltatro.dorvatia.core.modul.user.youngmode;

/**
 * The young mode's daily usage lock: a cache counts the time the app is used today and tells
 * its listener when the limit is reached.
 */
public interface TimeLock {

    /** Counts today's usage for the signed-in account or for the device. */
    interface TimeLockCache {
        /** Adds the time since the last tick; may call TimeLockListener.showLockPage. */
        void onTick();

        /** Stops counting for good and drops the listener. */
        void clear();

        void pause();

        /** Counting goes on from now; the paused time is not counted. */
        void resume();

        /** A new day began: the stored usage is cleared. */
        void onDayChange();

        /** When the usage was last stored, in wall-clock milliseconds. */
        long getLastUpdateTime();

        /** Today's usage starts again from zero. */
        void resetProgress();
    }

    interface TimeLockListener {
        /** Today's usage reached the limit. */
        void showLockPage();
    }
}
