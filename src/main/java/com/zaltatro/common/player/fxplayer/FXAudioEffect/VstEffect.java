package com.zaltatro.common.player.fxplayer.FXAudioEffect;

/**
 * The voice-style (VST) effect of a type chosen by the sound-effect panel.
 */
public class VstEffect extends FXAudioEffect {

    static final int TYPE = 101;
    static final int PARAM_TYPE = 1;

    public VstEffect() {
        super(TYPE);
    }

    public void setType(int vstType) {
        setParameter(new int[]{PARAM_TYPE}, new int[]{vstType});
    }
}
