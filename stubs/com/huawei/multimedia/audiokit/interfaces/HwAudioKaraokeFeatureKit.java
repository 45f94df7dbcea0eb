// Stand-in for Huawei AudioKit (com.huawei.multimedia.audiokit.interfaces.HwAudioKaraokeFeatureKit): keeps the values set on it.
package com.huawei.multimedia.audiokit.interfaces;

import java.util.EnumMap;
import java.util.Map;

public class HwAudioKaraokeFeatureKit {
    public enum ParameName {
        CMD_SET_AUDIO_EFFECT_MODE_BASE, CMD_SET_VOCAL_VOLUME_BASE, CMD_SET_VOCAL_EQUALIZER_MODE
    }

    private boolean enabled;
    private final Map<ParameName, Integer> parameters = new EnumMap<>(ParameName.class);

    public int enableKaraokeFeature(boolean enable) {
        enabled = enable;
        return 0;
    }

    public int setParameter(ParameName name, int value) {
        parameters.put(name, value);
        return 0;
    }

    /**
     * Unlike the real kit, which reports the device's measured karaoke latency, this stub always
     * returns 0.
     */
    public int getKaraokeLatency() {
        return 0;
    }
}
