package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides whether the face tracker follows 240 key points instead of the basic set. The finer set
 * is needed only while an effect that works on the face outline is on (a makeup or beauty type
 * with a value above 0), and only on devices strong enough to track it.
 */
public class Face240PointsSwtich {

    /** The lowest device level (FALiveRecorder config) that can track 240 points. */
    private static final int LEVEL_240_POINTS = 3;

    /** The effect types that are on now. */
    private final Set<Integer> activeTypes = new HashSet<>();

    /** Whether this device's level reaches the level required. */
    public static boolean deviceLevelJudge(int requiredLevel) {
        return FALiveRecorder.config.getDeviceLevel() >= requiredLevel;
    }

    public static boolean deviceCanUse240() {
        return deviceLevelJudge(LEVEL_240_POINTS);
    }

    /**
     * Records the new value of one effect type and tells whether 240 points are needed now: some
     * effect is on and the device can track them.
     */
    public boolean shouldUse240(int type, float value) {
        if (value > 0f) {
            activeTypes.add(type);
        } else {
            activeTypes.remove(type);
        }
        return !activeTypes.isEmpty() && deviceCanUse240();
    }
}
