package com.zaltatro.dorvatia.allinone.common.base;

/**
 * The app's router under the name some pages use: everything DorvatiaRouter offers, plus the
 * balance refresh and the device id under their names here.
 */
public class AppRouter extends DorvatiaRouter {

    /** Asks for the user's coin balance again. */
    public static void refreshBalance() {
        updateCoins();
    }

    public static String getDeviceId() {
        return AppFacade.getDeviceId();
    }
}
