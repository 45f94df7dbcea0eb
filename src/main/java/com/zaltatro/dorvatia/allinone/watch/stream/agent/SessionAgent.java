package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of the stream session, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class SessionAgent {

    private final Application application;

    public SessionAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
