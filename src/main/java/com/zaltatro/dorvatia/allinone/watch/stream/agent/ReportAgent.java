package com.zaltatro.dorvatia.allinone.watch.stream.agent;

import android.app.Application;

/**
 * Business agent of the stream reports, registered with the agent manager by StreamBootstrap; it keeps
 * the application it was created with.
 */
public class ReportAgent {

    private final Application application;

    public ReportAgent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
