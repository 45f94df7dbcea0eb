package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A task of the free-mode guide layer: its finished state can be read and set, and a task may
 * reward itself automatically once finished.
 */
public interface IFreeModeTaskEntity {
    boolean isNotFinished();

    boolean isFinished();

    void setFinished();

    void setStarted();

    boolean canAutoReward();

    void finishAutoReward();
}
