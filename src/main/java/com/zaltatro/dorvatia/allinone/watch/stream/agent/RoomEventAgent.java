package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of room events of the stream, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class RoomEventAgent {

    private final Application application;

    public RoomEventAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
