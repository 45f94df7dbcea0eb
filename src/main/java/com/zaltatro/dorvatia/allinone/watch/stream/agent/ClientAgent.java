package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of the stream client, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class ClientAgent {

    private final Application application;

    public ClientAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
