package com.zaltatro.dorvatia.allinone.base.facore.hooks;

/**
 * The host services that the base layers use: where background work runs and how toasts look.
 * The host installs them once at start.
 */
public class FacoreHooks {
    private static volatile ThreadExecutor2 threadExecutor;
    private static volatile ToastCallback toastCallback;

    public static void setThreadExecutor(ThreadExecutor2 executor) {
        threadExecutor = executor;
    }

    public static void setToastCallback(ToastCallback callback) {
        toastCallback = callback;
    }
}
