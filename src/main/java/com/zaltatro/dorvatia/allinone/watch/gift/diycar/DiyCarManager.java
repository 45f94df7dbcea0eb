package com.zaltatro.dorvatia.allinone.watch.gift.diycar;

/**
 * Switch of the DIY car gift: while disabled the gift's parts are neither downloaded nor shown.
 */
public class DiyCarManager {

    private static volatile DiyCarManager sInstance;

    private volatile boolean enabled;

    public static DiyCarManager getInstance() {
        if (sInstance == null) {
            synchronized (DiyCarManager.class) {
                if (sInstance == null) {
                    sInstance = new DiyCarManager();
                }
            }
        }
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
