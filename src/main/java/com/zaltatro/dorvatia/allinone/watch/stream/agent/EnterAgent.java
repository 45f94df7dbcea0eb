package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of entering a room's stream, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class EnterAgent {

    private final Application application;

    public EnterAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
