/*
 * Holds a public int count, which the implicit constructor leaves at 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class IntHolderEvent {
    public int count;
}
