package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

/**
 * Posted when the fan-plate state of the room changed, so the plates are checked again.
 */
public class FansPlateUpdateEvent {
}
