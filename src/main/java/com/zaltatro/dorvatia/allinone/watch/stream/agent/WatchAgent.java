package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of the watching of a room, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class WatchAgent {

    private final Application application;

    public WatchAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
