package com.zaltatro.common.player.fxplayer.FXAudioEffect;

/**
 * The a-cappella effect of the "acappella" sound preset; it has no settings, only on and off.
 */
public class AcappellaEffect extends FXAudioEffect {

    static final int TYPE = 108;

    public AcappellaEffect() {
        super(TYPE);
    }
}
