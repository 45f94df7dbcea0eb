package com.zaltatro.common.worker;

/**
 * A message handled on a {@link MessageHandler} thread: what identifies it, obj carries data.
 */
public class TimerMessage {

    public final int what;
    public final Object obj;

    public TimerMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
