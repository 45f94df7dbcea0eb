package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of the player of the stream, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class PlayerAgent {

    private final Application application;

    public PlayerAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
