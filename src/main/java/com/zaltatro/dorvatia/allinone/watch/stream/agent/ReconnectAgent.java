package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of reconnecting a dropped stream, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class ReconnectAgent {

    private final Application application;

    public ReconnectAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
