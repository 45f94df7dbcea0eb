/*
 * Mutable event with one shown flag, false until a sender sets it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

public class PkSeatEvent {
    public boolean shown;
}
