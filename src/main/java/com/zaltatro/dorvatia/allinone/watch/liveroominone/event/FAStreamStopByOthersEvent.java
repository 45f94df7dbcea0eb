/*
 * An event with public, mutable fields naming a room and an int stream value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class FAStreamStopByOthersEvent {
    public int roomId;
    public int streamEntity;
}
