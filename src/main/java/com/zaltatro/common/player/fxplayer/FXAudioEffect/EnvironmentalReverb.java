package com.zaltatro.common.player.fxplayer.FXAudioEffect;

/**
 * The room reverb of the recorded voice, of a preset.
 */
public class EnvironmentalReverb extends FXAudioEffect {

    static final int TYPE = 106;
    static final int PARAM_PRESET = 1;

    public EnvironmentalReverb() {
        super(TYPE);
    }

    /** Chooses the reverb preset (0 is none). */
    public void reverbPreset(int preset) {
        setParameter(new int[]{PARAM_PRESET}, new int[]{preset});
    }
}
