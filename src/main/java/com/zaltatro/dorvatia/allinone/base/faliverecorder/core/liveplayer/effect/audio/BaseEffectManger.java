/*
 * Holds one set of audio effect objects and switches them between presets. The constructor creates
 * the VST, both equalizers, shift, a cappella and transposer effects. The environmental reverb,
 * ear-back reverb and gain control start null and are filled in by subclasses, so the setters
 * null-check them. setReverbType and setChangeType both begin with disableEffect, so choosing one
 * reverb or voice change clears the one before it. The VST effect, the ten-band equalizer and gain
 * control change only through their own methods, and release frees each effect and nulls its
 * field.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.audio;

import com.zaltatro.common.player.fxplayer.FXAudioEffect.AcappellaEffect;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.AgcEffect;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.EnvironmentalReverb;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.Equalizer;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.KtvEqualize10;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.ShiftEffect;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.SimpleReverb;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.Transposer;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.VstEffect;

public class BaseEffectManger {
    /**
     * Assigned only by RecordEffectManager; it stays null in the ear-back manager, so reverb
     * presets there reach mEarBackReverb alone.
     */
    public EnvironmentalReverb mEnvironmentalReverb = null;
    /**
     * 耳返
     */
    public SimpleReverb mEarBackReverb = null;
    public Transposer mTransposerVocal = null;
    public VstEffect mVst = null;
    public Equalizer mEqualizer = null;
    public KtvEqualize10 mEqualizer10 = null;
    public AcappellaEffect mAcappella = null;
    public ShiftEffect mShift = null;
    /**
     * Assigned and enabled only by RecordEffectManager; in the ear-back manager setAudioStrengthen
     * does nothing.
     */
    public AgcEffect agcEffect;

    public BaseEffectManger() {
        // The VST effect starts enabled with type 1, so it is active before openVstEffect is ever
        // called, and disableEffect leaves it alone.
        mVst = new VstEffect();
        mVst.setEnabled(true);
        mVst.setType(1);

        mEqualizer = new Equalizer();

        mEqualizer10 = new KtvEqualize10();
        // The ten-band equalizer stays off until setmEqualizer10Type turns it on.
        mEqualizer10.setEnabled(false);

        mShift = new ShiftEffect();

        mAcappella = new AcappellaEffect();

        mTransposerVocal = new Transposer();
    }

    /**
     * 打开或者关闭Vst效果
     *
     * @param type 为零表示关闭，其他的数据表示打开具体的效果
     */
    public void openVstEffect(int type) {
        if (mVst != null) {
            // Type 0 only disables and keeps the previous type. Any other value, negative
            // included, enables the effect and passes the type through unchecked.
            if (type == 0) {
                mVst.setEnabled(false);
            } else {
                mVst.setEnabled(true);
                mVst.setType(type);
            }
        }
    }

    /**
     * 设置混响效果
     *
     * @param reverbType 混响预设
     */
    public void setReverbType(int reverbType) {
        // Clearing first makes reverb and the voice changes of setChangeType exclusive. For
        // example, after setChangeType(2), calling setReverbType(3) turns the transposer off
        // before both reverbs get preset 3.
        disableEffect();

        if (mEnvironmentalReverb != null) {
            mEnvironmentalReverb.setEnabled(true);
            mEnvironmentalReverb.reverbPreset(reverbType);
        }
        // Both reverbs get the same preset number; in each subclass only one of the two is
        // non-null.
        if (mEarBackReverb != null) {
            mEarBackReverb.setEnabled(true);
            mEarBackReverb.reverbPreset(reverbType);
        }
    }

    /**
     * 转调 变声
     *
     * @param type 变声类型
     */
    public void setChangeType(int type) {
        // Every change starts from a cleared state, which also resets any reverb preset chosen
        // earlier. Types without a case, such as 0, 4 or 5, leave everything off.
        disableEffect();

        switch (type) {
            case 1://大叔
                if (mEqualizer != null) {
                    mEqualizer.setEnabled(true);
                    mEqualizer.setGainAndFc(new double[] { -10.0f, -10.0f, 12.0f, -2.0f, -1.0f, 150f, 180f, 747f, 3500f, 6000f });
                }
                break;
            case 2:
                if (mTransposerVocal != null) {
                    //升12个半音
                    mTransposerVocal.setEnabled(true);
                    mTransposerVocal.setPitchSemiTones(12);
                }
                break;
            case 3:
                if (mTransposerVocal != null) {
                    //降12个半音
                    mTransposerVocal.setEnabled(true);
                    mTransposerVocal.setPitchSemiTones(-12);
                }
                break;
            case 6://清唱
                // 默认参数
                if (mEqualizer != null && mAcappella != null) {
                    mEqualizer.setEnabled(true);
                    mEqualizer.setGainAndFc(new double[] { 2.0, -2.0, 1.0, 1.0, 1.5, 180.0, 280.0, 800.0, 3300.0, 6000.0 });
                    mAcappella.setEnabled(true);

                    if (mEnvironmentalReverb != null) {
                        mEnvironmentalReverb.setEnabled(true);
                        mEnvironmentalReverb.reverbPreset(5);
                    }
                }
                break;

            case 7://小鲜肉
                if (mEqualizer != null) {
                    mEqualizer.setEnabled(true);
                    // Same array as type 6; type 7 uses the shift effect in place of the a
                    // cappella effect.
                    mEqualizer.setGainAndFc(new double[] { 2.0, -2.0, 1.0, 1.0, 1.5, 180.0, 280.0, 800.0, 3300.0, 6000.0 });
                    mShift.setEnabled(true);

                    if (mEnvironmentalReverb != null) {
                        mEnvironmentalReverb.setEnabled(true);
                        mEnvironmentalReverb.reverbPreset(5);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 均衡器
     */
    public void setmEqualizer10Type(int type, boolean enable) {
        // Stays null for a type outside 0 to 8, so the gains set last remain and only the enabled
        // flag below changes.
        double[] mEqualizerGains = null;
        switch (type) {
            case 0:
                /**
                 * 标准模式
                 */
                mEqualizerGains = new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
                break;
            case 1:
                /**
                 * 古典
                 */
                mEqualizerGains = new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
                break;
            case 2:
                /**
                 * 摇滚
                 */
                mEqualizerGains = new double[] { 1.2, 0.5, 0.0, -1.0, -2.0, -1.9, -1.0, 0, 0.5, 1.0 };
                break;
            case 3:
                /**
                 * 爵士
                 */
                mEqualizerGains = new double[] { 1.0, 2.0, 2.7, 1.0, -0.6, 0, 1.2, 2.5, 2.8, 3.0 };
                break;
            case 4:
                /**
                 * 乡村
                 */
                mEqualizerGains = new double[] { 0.0, 0.0, 0, 1.5, 1.5, 1.5, 0.0, 1.0, 1.25, 1.5 };
                break;
            case 5:
                /**
                 * 轻音乐
                 */
                mEqualizerGains = new double[] { 1.5, 1.2, 0.7, 0, -0.5, 0, 0.8, 2.0, 2.4, 2.8 };
                break;
            case 6:
                /**
                 * 嘻哈
                 */
                mEqualizerGains = new double[] { 2.0, 1.7, 0, -1.6, -1.2, 0, 2.0, 2.8, 2.8, 2.5 };
                break;
            case 7:
                /**
                 * 电子
                 */
                mEqualizerGains = new double[] { 2.5, 1.3, -1.2, 2.5, -0.5, 0.2, 1.5, 2.5, 3.0, 3.0 };
                break;
            case 8:
                /**
                 * 流行
                 */
                mEqualizerGains = new double[] { 1.5, 2.0, 0.5, -1.5, 0.0, 0.0, 1.5, 1.0, 2.5, 1.5 };
                break;
        }
        // Every array above has ten entries, so the length check passes for each listed type.
        if (mEqualizerGains != null && mEqualizerGains.length == 10) {
            this.mEqualizer10.setGainAndFc(mEqualizerGains);
        }
        // Applied even when the type was unknown, so setmEqualizer10Type(9, false) just switches
        // the equalizer off.
        mEqualizer10.setEnabled(enable);
    }

    public void setAudioStrengthen(float value) {
        if (agcEffect != null) {
            agcEffect.setAudioStrengthen(value);
        }
    }

    /**
     * 禁用所有效果
     */
    public void disableEffect() {
        // The environmental reverb is reset to preset 0 rather than disabled, while the ear-back
        // reverb below is disabled. The VST effect, the ten-band equalizer and gain control are
        // not touched.
        if (mEnvironmentalReverb != null) {
            mEnvironmentalReverb.reverbPreset(0);
        }
        if (mTransposerVocal != null) {
            mTransposerVocal.setEnabled(false);
        }
        if (mEqualizer != null) {
            mEqualizer.setEnabled(false);
        }
        if (mAcappella != null) {
            mAcappella.setEnabled(false);
        }
        if (mShift != null) {
            mShift.setEnabled(false);
        }
        if (mEarBackReverb != null) {
            mEarBackReverb.setEnabled(false);
        }
    }

    public void release() {
        // Each effect is released and its field nulled, so a second release finds nothing left and
        // the null-checked calls elsewhere skip it.
        if (mEnvironmentalReverb != null) {
            mEnvironmentalReverb.release();
            mEnvironmentalReverb = null;
        }
        if (agcEffect != null) {
            agcEffect.release();
            agcEffect = null;
        }
        if (mTransposerVocal != null) {
            mTransposerVocal.release();
            mTransposerVocal = null;
        }
        if (mVst != null) {
            mVst.release();
            mVst = null;
        }
        if (mEqualizer10 != null) {
            mEqualizer10.release();
            mEqualizer10 = null;
        }

        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        if (mAcappella != null) {
            mAcappella.release();
            mAcappella = null;
        }
        if (mShift != null) {
            mShift.release();
            mShift = null;
        }

        if (mEarBackReverb != null) {
            mEarBackReverb.release();
            mEarBackReverb = null;
        }
    }
}
