/*
 * Sets up the recording variant of the effect set, adding an environmental reverb and an enabled
 * gain control to the base effects. It registers its effects with a push manager through the plain
 * audio-effect add and remove calls, separate from the ear-back ones.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.audio;

import com.zaltatro.common.player.fxplayer.FXAudioEffect.AgcEffect;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.EnvironmentalReverb;

/**
 * 录音效果
 */
public class RecordEffectManager extends BaseEffectManger {

    public RecordEffectManager() {
        super();
        mEnvironmentalReverb = new EnvironmentalReverb();
        // Gain control is enabled here, and disableEffect never touches it, so it stays on until
        // release.
        agcEffect = new AgcEffect();
        agcEffect.setEnabled(true);
        // Resets the new reverb to preset 0 and turns off the voice-change effects, leaving VST
        // and gain control as the only effects explicitly enabled.
        disableEffect();
    }


    public void addEffectToRecorder(IPushEffectManage manage) {
        if (manage != null) {
            if (mVst != null) {
                manage.addAudioEffect(mVst);
            }
            if (mEnvironmentalReverb != null) {
                manage.addAudioEffect(mEnvironmentalReverb);
            }
            if (mTransposerVocal != null) {
                manage.addAudioEffect(mTransposerVocal);
            }
            if (mEqualizer10 != null) {
                manage.addAudioEffect(mEqualizer10);
            }
            if (mEqualizer != null) {
                manage.addAudioEffect(mEqualizer);
            }
            if (mAcappella != null) {
                manage.addAudioEffect(mAcappella);
            }
            if (mShift != null) {
                manage.addAudioEffect(mShift);
            }
            // Gain control goes last in the list, after the effects shared with the ear-back
            // manager.
            if (agcEffect != null) {
                manage.addAudioEffect(agcEffect);
            }
        }
    }

    /**
     * 从录音机移除效果。
     */
    public void removeEffectForRecorder(IPushEffectManage manage) {
        // Removes the same eight effects that addEffectToRecorder adds and skips any already
        // released.
        if (manage != null) {
            if (mVst != null) {
                manage.removeAudioEffect(mVst);
            }
            if (mEnvironmentalReverb != null) {
                manage.removeAudioEffect(mEnvironmentalReverb);
            }
            if (mTransposerVocal != null) {
                manage.removeAudioEffect(mTransposerVocal);
            }

            if (mEqualizer10 != null) {
                manage.removeAudioEffect(mEqualizer10);
            }
            if (mEqualizer != null) {
                manage.removeAudioEffect(mEqualizer);
            }
            if (mAcappella != null) {
                manage.removeAudioEffect(mAcappella);
            }
            if (mShift != null) {
                manage.removeAudioEffect(mShift);
            }
            if (agcEffect != null) {
                manage.removeAudioEffect(agcEffect);
            }
        }
    }


}
