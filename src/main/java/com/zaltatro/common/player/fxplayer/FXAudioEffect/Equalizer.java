package com.zaltatro.common.player.fxplayer.FXAudioEffect;

/**
 * A band equalizer: setGainAndFc takes the band gains (dB) followed by the bands' centre
 * frequencies (Hz), as many of each; the values are kept in hundredths.
 */
public class Equalizer extends FXAudioEffect {

    static final int TYPE = 102;
    static final int PARAM_GAIN_AND_FC = 1;

    public Equalizer() {
        this(TYPE);
    }

    Equalizer(int type) {
        super(type);
    }

    public void setGainAndFc(double[] gainAndFc) {
        if (gainAndFc == null) {
            return;
        }
        int[] values = new int[gainAndFc.length];
        for (int i = 0; i < gainAndFc.length; i++) {
            values[i] = (int) Math.round(gainAndFc[i] * 100);
        }
        setParameter(new int[]{PARAM_GAIN_AND_FC}, values);
    }
}
