package com.zaltatro.common.player.fxplayer.FXAudioEffect;

/**
 * Shifts the pitch of the voice by whole semitones (12 is one octave up, -12 one down).
 */
public class Transposer extends FXAudioEffect {

    static final int TYPE = 100;
    static final int PARAM_SEMITONES = 1;

    public Transposer() {
        super(TYPE);
    }

    public void setPitchSemiTones(int semiTones) {
        setParameter(new int[]{PARAM_SEMITONES}, new int[]{semiTones});
    }
}
