package com.zaltatro.dorvatia.core.modul.user.helper;

/**
 * The state of the login a login page runs: 0 none yet, 1 logging in, 2 logged in, 3 failed.
 */
public class LoginStateHolder {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOGGING_IN = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    private volatile int state = STATE_IDLE;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
