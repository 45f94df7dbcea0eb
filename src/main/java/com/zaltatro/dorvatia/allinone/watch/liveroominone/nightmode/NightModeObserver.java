package com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode;

/**
 * A view that redraws itself in the room's day or night colors when the night mode changes
 * (NightModeManager.isNightMode).
 */
public interface NightModeObserver {
    void onNightModeUpdate();
}
