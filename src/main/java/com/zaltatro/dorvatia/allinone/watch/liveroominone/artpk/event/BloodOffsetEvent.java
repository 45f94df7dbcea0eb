/*
 * Mutable event with one flag, false unless set after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

public class BloodOffsetEvent {
    public boolean isExpand;
}
