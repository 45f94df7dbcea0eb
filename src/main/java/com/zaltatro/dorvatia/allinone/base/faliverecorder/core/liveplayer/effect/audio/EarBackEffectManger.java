/*
 * Sets up the ear-back variant of the effect set, which adds a simple reverb to the base effects
 * and has no environmental reverb or gain control. It registers its effects with a push manager
 * through the ear-back add and remove calls, separate from the calls RecordEffectManager uses.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.audio;

import com.zaltatro.common.player.fxplayer.FXAudioEffect.SimpleReverb;

/**
 * 耳返效果
 */
public class EarBackEffectManger extends BaseEffectManger {
    public EarBackEffectManger() {
        super();
        mEarBackReverb = new SimpleReverb();
        // Runs after the reverb is created, so the reverb starts disabled along with the base
        // voice effects. The VST effect stays on.
        disableEffect();
    }

    public void addEffectToRecorder(IPushEffectManage manage) {
        if (manage != null) {
            // Effects are added in a fixed order. removeEffectForRecorder walks the same list, so
            // each effect added here can be taken out again.
            if (mVst != null) {
                manage.addEarBackAudioEffect(mVst);
            }
            if (mEarBackReverb != null) {
                manage.addEarBackAudioEffect(mEarBackReverb);
            }
            if (mTransposerVocal != null) {
                manage.addEarBackAudioEffect(mTransposerVocal);
            }
            if (mEqualizer10 != null) {
                manage.addEarBackAudioEffect(mEqualizer10);
            }
            if (mEqualizer != null) {
                manage.addEarBackAudioEffect(mEqualizer);
            }
            if (mAcappella != null) {
                manage.addEarBackAudioEffect(mAcappella);
            }
            if (mShift != null) {
                manage.addEarBackAudioEffect(mShift);
            }
        }
    }

    /**
     * 从录音机移除效果。
     */
    public void removeEffectForRecorder(IPushEffectManage manage) {
        if (manage != null) {
            if (mVst != null) {
                manage.removeEarBackAudioEffect(mVst);
            }
            if (mEarBackReverb != null) {
                manage.removeEarBackAudioEffect(mEarBackReverb);
            }
            if (mTransposerVocal != null) {
                manage.removeEarBackAudioEffect(mTransposerVocal);
            }

            if (mEqualizer10 != null) {
                manage.removeEarBackAudioEffect(mEqualizer10);
            }
            if (mEqualizer != null) {
                manage.removeEarBackAudioEffect(mEqualizer);
            }
            if (mAcappella != null) {
                manage.removeEarBackAudioEffect(mAcappella);
            }
            if (mShift != null) {
                manage.removeEarBackAudioEffect(mShift);
            }
        }
    }
}
