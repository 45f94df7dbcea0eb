package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper;

/**
 * The fans plate the viewer wears in a kucy (virtual) room: its plate type, 0 while no kucy plate
 * is worn. Chat input shows this plate (as a vip plate) instead of the fans info's own type.
 */
public class KucyPlateState {

    public static int wearPlateType;

    private KucyPlateState() {
    }
}
