package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.audio;

import com.zaltatro.common.player.fxplayer.FXAudioEffect.FXAudioEffect;

/**
 * A pusher whose audio the effect managers shape: effects on the main (recorded) audio path and
 * on the ear-back path are added and removed one by one.
 */
public interface IPushEffectManage {

    void addAudioEffect(FXAudioEffect effect);

    void removeAudioEffect(FXAudioEffect effect);

    void addEarBackAudioEffect(FXAudioEffect effect);

    void removeEarBackAudioEffect(FXAudioEffect effect);
}
