/*
 * Mutable event with one show flag, false until a sender sets it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

public class PkPanelStateEvent {
    public boolean show;
}
