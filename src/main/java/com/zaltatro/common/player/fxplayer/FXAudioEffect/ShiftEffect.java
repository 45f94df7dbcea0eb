package com.zaltatro.common.player.fxplayer.FXAudioEffect;

/**
 * The voice-shift effect of the "shift" sound preset; it has no settings, only on and off.
 */
public class ShiftEffect extends FXAudioEffect {

    static final int TYPE = 107;

    public ShiftEffect() {
        super(TYPE);
    }
}
