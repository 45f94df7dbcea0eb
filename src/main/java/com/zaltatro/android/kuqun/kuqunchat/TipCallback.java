/*
 * Callback for a tip action, which carries two ints and a string, and for the tips being cleared.
 */
package com.zaltatro.android.kuqun.kuqunchat;

public interface TipCallback {
    void onTipAction(int i, String str, int i2);

    void onTipCleared();
}
