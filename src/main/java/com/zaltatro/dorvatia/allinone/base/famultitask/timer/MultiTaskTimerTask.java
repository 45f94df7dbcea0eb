package com.zaltatro.dorvatia.allinone.base.famultitask.timer;

import java.util.TimerTask;

/**
 * A task for MultiTaskTimer: run() is called on the timer's thread; cancel() stops its further
 * runs.
 */
public abstract class MultiTaskTimerTask extends TimerTask {
}
