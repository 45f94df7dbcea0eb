package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of app foreground/background state, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class AppStateAgent {

    private final Application application;

    public AppStateAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
