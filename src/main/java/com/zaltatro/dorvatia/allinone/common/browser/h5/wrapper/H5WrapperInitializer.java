package com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper;

/**
 * Puts the H5 web view wrapper into its start state, once per process: every FAWebView is a system
 * one until the TBS core of the process reports its view init (ApplicationInitializer.initX5Browser
 * in the main process, WebEventBridge in the web process), which then turns X5 on unless the remote
 * switch forbids it.
 */
public final class H5WrapperInitializer {
    private static volatile boolean initialized;

    private H5WrapperInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        FAWebView.setForceX5(false);
    }
}
