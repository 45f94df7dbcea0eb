/*
 * Process-wide runtime switches held in one lazily created instance; each field is volatile, so a
 * value set on one thread is read by others without locking, and the setters store values as
 * given.
 */
package com.zaltatro.dorvatia.allinone.base.famp.core.env;

/**
 * Switches of the mini-program runtime: debug and log output, and the environment it loads
 * mini-programs from (1 = release, 2 = test).
 */
public class MPEnv {

    public static final int ENV_RELEASE = 1;
    public static final int ENV_TEST = 2;

    /**
     * Volatile so that the double-checked creation below hands other threads a fully built
     * instance.
     */
    private static volatile MPEnv sInstance;

    private volatile boolean debugEnabled;
    private volatile boolean logEnabled;
    private volatile int envMode = ENV_RELEASE;
    private volatile boolean alternateFormat;

    public static MPEnv getInstance() {
        // The first check skips the lock once the instance exists; the second check, under the
        // lock, stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (MPEnv.class) {
                if (sInstance == null) {
                    sInstance = new MPEnv();
                }
            }
        }
        return sInstance;
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setEnvMode(int mode) {
        envMode = mode;
    }

    public int getEnvMode() {
        return envMode;
    }

    public void setAlternateFormat(boolean alternate) {
        alternateFormat = alternate;
    }

    /** True when mini-program packages use the alternate package format. */
    public boolean isAlternateFormat() {
        return alternateFormat;
    }
}
