package com.zaltatro.dorvatia.allinone.base.famultitask.timer;

import java.util.Timer;

/**
 * Runs MultiTaskTimerTasks on its own background thread ("fa-multitask-timer"), once or at a fixed
 * period; a daemon thread, so a forgotten timer does not hold the process. cancel() ends it.
 */
public class MultiTaskTimer extends Timer {

    public MultiTaskTimer() {
        super("fa-multitask-timer", true);
    }
}
