/*
 * Mirrors each setting onto two effect sets, one for recording and one for ear-back, so both get
 * the same VST, reverb, voice change, equalizer and gain choices. Each method forwards to the
 * recording manager first and then to the ear-back manager. The two sets hold separate effect
 * instances, so addEffectToRecorder registers both with the push manager and
 * removeEffectForRecorder takes both off.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.audio;

/**
 * 录音和耳返效果管理
 */
public class EffectManager {

    /**
     * Both managers are built with this instance and never reassigned here, so the null checks
     * below always pass, even after release.
     */
    private RecordEffectManager mRecordManager = new RecordEffectManager();
    private EarBackEffectManger mEarBackManager = new EarBackEffectManger();


    public void addEffectToRecorder(IPushEffectManage pushStreamManage) {
        if (pushStreamManage != null) {
            if (mRecordManager != null) {
                mRecordManager.addEffectToRecorder(pushStreamManage);
            }
            if (mEarBackManager != null) {
                mEarBackManager.addEffectToRecorder(pushStreamManage);
            }
        }
    }

    public void removeEffectForRecorder(IPushEffectManage pushStreamManage) {
        if (pushStreamManage != null) {
            if (mRecordManager != null) {
                mRecordManager.removeEffectForRecorder(pushStreamManage);
            }
            if (mEarBackManager != null) {
                mEarBackManager.removeEffectForRecorder(pushStreamManage);
            }
        }
    }

    public void openVstEffect(int type) {
        if (mRecordManager != null) {
            mRecordManager.openVstEffect(type);
        }
        if (mEarBackManager != null) {
            mEarBackManager.openVstEffect(type);
        }
    }

    /**
     * The same preset reaches the recording manager's environmental reverb and the ear-back
     * manager's simple reverb.
     */
    public void setReverbType(int floatArg) {
        if (mRecordManager != null) {
            mRecordManager.setReverbType(floatArg);
        }
        if (mEarBackManager != null) {
            mEarBackManager.setReverbType(floatArg);
        }
    }

    public void setChangeType(int floatArg) {
        if (mRecordManager != null) {
            mRecordManager.setChangeType(floatArg);
        }
        if (mEarBackManager != null) {
            mEarBackManager.setChangeType(floatArg);
        }
    }

    public void setmEqualizer10Type(int floatArg, boolean enable) {
        if (mRecordManager != null) {
            mRecordManager.setmEqualizer10Type(floatArg, enable);
        }
        if (mEarBackManager != null) {
            mEarBackManager.setmEqualizer10Type(floatArg, enable);
        }
    }

    /**
     * Only the recording manager has gain control, so the ear-back call has no effect.
     */
    public void setAudioStrengthen(float floatArg) {
        if (mRecordManager != null) {
            mRecordManager.setAudioStrengthen(floatArg);
        }
        if (mEarBackManager != null) {
            mEarBackManager.setAudioStrengthen(floatArg);
        }
    }

    public void disableEffect() {
        if (mRecordManager != null) {
            mRecordManager.disableEffect();
        }
        if (mEarBackManager != null) {
            mEarBackManager.disableEffect();
        }
    }

    /**
     * Release frees the effects inside each manager but keeps the managers themselves. Later calls
     * still reach them and are skipped by their null checks where those exist.
     */
    public void release() {
        if (mRecordManager != null) {
            mRecordManager.release();
        }
        if (mEarBackManager != null) {
            mEarBackManager.release();
        }
    }

}
