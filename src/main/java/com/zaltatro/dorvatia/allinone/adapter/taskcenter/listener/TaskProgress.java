/*
 * Drives a progress that can reset, start and complete, optionally after an animation delay, and
 * reports an int progress and a float ratio.
 */
package com.zaltatro.dorvatia.allinone.adapter.taskcenter.listener;

public interface TaskProgress {
    void setCompletedAt(boolean completed, long animDelay);

    void reset();

    void start();

    void setCompleted(boolean completed);

    int getProgress();

    float getRatio();

}
