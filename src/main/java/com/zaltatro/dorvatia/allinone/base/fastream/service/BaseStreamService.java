/*
 * Base for the hub's services: it stores the application and debug flag from init and the shared
 * ServiceContext, and leaves release and lifecycle events as empty hooks to override.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.base.fastream.define.AppLifeCycleEvent;

public abstract class BaseStreamService implements LifecycleService {

    /**
     * Set by the hub when the service is registered, which happens before init runs.
     */
    protected ServiceContext config;

    protected Application application;

    protected boolean debuggable;

    @Override
    public void init(Application application, boolean debuggable) {
        this.application = application;
        this.debuggable = debuggable;
    }

    public final ServiceContext getConfig() {
        return config;
    }

    public final void setConfig(ServiceContext config) {
        this.config = config;
    }

    @Override
    public void release() {

    }

    @Override
    public void onAppLifeCycleEvent(@AppLifeCycleEvent int event) {

    }
}
