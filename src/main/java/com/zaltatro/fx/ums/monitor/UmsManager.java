package com.zaltatro.fx.ums.monitor;

/**
 * The live state the UMS monitor goes with: whether the user is living (1) or not (0), and
 * whether the live is a star's own.
 */
public class UmsManager {

    private static final UmsManager INSTANCE = new UmsManager();

    private volatile int liveState;
    private volatile boolean starMode;

    public static UmsManager getInstance() {
        return INSTANCE;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public int getLiveState() {
        return liveState;
    }

    public void setStarMode(boolean starMode) {
        this.starMode = starMode;
    }

    public boolean isStarMode() {
        return starMode;
    }
}
