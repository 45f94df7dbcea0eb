package com.zaltatro.dorvatia.allinone.common.helper.common;

/**
 * Values fixed for the running app process: when the main frame started it, and the push channel
 * type the server assigned this device ("" when it assigned none).
 */
public final class Constant {

    public static final Constant INSTANCE = new Constant();

    private volatile long appStartTime;
    private volatile String pushType = "";

    private Constant() {
    }

    /** Marks the start of the app session. */
    public void appStart() {
        appStartTime = System.currentTimeMillis();
    }

    public void setPushType(String pushType) {
        this.pushType = pushType == null ? "" : pushType;
    }
}
