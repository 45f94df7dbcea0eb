package com.zaltatro.common.player.fxplayer.FXAudioEffect;

/**
 * The ten-band equalizer of the KTV presets (standard, rock, jazz, ...): setGainAndFc takes the
 * ten band gains (dB) at the equalizer's fixed band frequencies.
 */
public class KtvEqualize10 extends Equalizer {

    static final int TYPE = 103;

    public KtvEqualize10() {
        super(TYPE);
    }
}
