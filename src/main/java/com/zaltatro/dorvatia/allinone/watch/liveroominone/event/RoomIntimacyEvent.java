/*
 * An event with public, mutable fields: an intimacy value and a switch-to-intimacy flag.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class RoomIntimacyEvent {
    public boolean switchToIntimacy;
    public long intimacy;
}
