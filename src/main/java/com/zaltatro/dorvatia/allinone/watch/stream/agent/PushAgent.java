package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of the pushed stream messages, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class PushAgent {

    private final Application application;

    public PushAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
