package com.zaltatro.dorvatia.allinone.watch.floating;

/**
 * Carries no event data. Implementers learn only that it fired.
 */
public interface FloatingCallback {
    /**
     * Called when the floating window event occurs.
     */
    void onEvent();
}
