package com.zaltatro.common.player.fxplayer.FXAudioEffect;

/**
 * A light reverb (used on the ear return) of a preset.
 */
public class SimpleReverb extends FXAudioEffect {

    static final int TYPE = 105;
    static final int PARAM_PRESET = 1;

    public SimpleReverb() {
        super(TYPE);
    }

    /** Chooses the reverb preset (0 is none). */
    public void reverbPreset(int preset) {
        setParameter(new int[]{PARAM_PRESET}, new int[]{preset});
    }
}
