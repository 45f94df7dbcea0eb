package com.zaltatro.dorvatia.modul.portraitlive.bigcard.helper;

/**
 * The portrait big card's helper of the home page: one instance while the home page lives;
 * release() drops it when the home page is destroyed, so the next home page starts afresh.
 */
public class PortraitBigCardHelper {

    private static volatile PortraitBigCardHelper instance;

    public static PortraitBigCardHelper getInstance() {
        if (instance == null) {
            synchronized (PortraitBigCardHelper.class) {
                if (instance == null) {
                    instance = new PortraitBigCardHelper();
                }
            }
        }
        return instance;
    }

    private PortraitBigCardHelper() {
    }

    public void release() {
        synchronized (PortraitBigCardHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
