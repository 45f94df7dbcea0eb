/*
 * Wraps a single int that callers read through getValue.
 */
package com.zaltatro.common.useraccount;

public class IntHolder {
    private int value;

    public int getValue() {
        return value;
    }
}
