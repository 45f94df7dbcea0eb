package com.zaltatro.dorvatia.allinone.base.famultitask.timer;

import android.os.CountDownTimer;

/**
 * A countdown on the thread that starts it: onTick every interval with the time left, onFinish
 * when it runs out, nothing after cancel.
 */
public abstract class CountDownHelper extends CountDownTimer {
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
