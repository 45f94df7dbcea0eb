/*
 * Holds one int state value, read-only through getValue.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

public class ManageLiveState {

    private int value;

    public int getValue() {
        return value;
    }
}
