package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper;

/**
 * Counts the likes of the current room for the like animation (LikeAnimManager) and uploads
 * them (LikeStarCountHelper).
 */
public interface LikeStarCounter {

    /** Stops counting for good and drops whatever is still queued. */
    void release();

    /** A like click at the given position, for the click statistic. */
    void addClick(int px);

    /** A streak of likes ("batter") starts (true) or ends (false). */
    void onBatterModeChanged(boolean battery);

    /** A like (true) or an unlike (false) was made. */
    void onLikeStateChanged(boolean liked);

    /** The likes of the current streak, shown by the animation. */
    int getPendingCount();

    void resume();

    void pause();
}
