package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of switching between streams, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class StreamSwitchAgent {

    private final Application application;

    public StreamSwitchAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
