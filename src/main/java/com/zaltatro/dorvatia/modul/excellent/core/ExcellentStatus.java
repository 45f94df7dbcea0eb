package com.zaltatro.dorvatia.modul.excellent.core;

/**
 * Whether the excellent mode of the home page is on, i.e. ExcellentManager has been started and
 * not stopped since.
 */
public final class ExcellentStatus {

    private ExcellentStatus() {
    }

    public static boolean isActive() {
        return ExcellentManager.getInstance().isStarted();
    }
}
