/*
 * Stores one int value, set by the constructor, in a private field.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class IntValueEvent {
    private int value;

    public IntValueEvent(int intValue) {
        value = intValue;
    }
}
