/*
 * Holds one public int value, filled from the constructor's exitCode argument.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class IntEvent {
    public int value;

    public IntEvent(int exitCode) {
        value = exitCode;
    }
}
