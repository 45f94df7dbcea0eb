package com.zaltatro.dorvatia.allinone.base.facore.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Holds the application for the base layers, which have no context of their own. The host calls
 * {@link #init(Application)} first thing at start.
 */
public class AppContextHolder {
    /** Tells the device model the host reports, which may differ from Build.MODEL. */
    public interface DeviceModelProvider {
        String getDeviceModel();
    }

    private static volatile Application application;
    private static volatile DeviceModelProvider provider;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getInstance() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static void setProvider(DeviceModelProvider deviceModelProvider) {
        provider = deviceModelProvider;
    }

    /** The host's device model, or Build.MODEL while no provider is set. */
    static String getDeviceModel() {
        DeviceModelProvider current = provider;
        return current != null ? current.getDeviceModel() : Build.MODEL;
    }
}
