package com.zaltatro.dorvatia.allinone.watch.liveroominone.layout.core;

/**
 * The live room's layout as the game controllers see it: the height of the live (video) area, in
 * px; 0 while it is not laid out yet.
 */
public class LiveLayout {
    private int liveHeight;

    public int getLiveHeight() {
        return liveHeight;
    }

    public void setLiveHeight(int liveHeight) {
        this.liveHeight = liveHeight;
    }
}
