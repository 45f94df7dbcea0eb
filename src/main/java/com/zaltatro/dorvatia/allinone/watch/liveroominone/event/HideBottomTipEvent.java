package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

/**
 * Hides the bottom tip of the given type.
 */
public class HideBottomTipEvent {
    public final int tipType;

    public HideBottomTipEvent(int tipType) {
        this.tipType = tipType;
    }
}
