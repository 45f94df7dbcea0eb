/*
 * Declares the native methods of the mixer and passes messages from native code back to a
 * PlayerMsgCallback. Its constructor loads the shared library and builds the native object only
 * when loading succeeds; the public native methods are then called by ThridPusher.
 */
package com.zaltatro.common.player.fxplayer.pusher;

import com.zaltatro.common.player.fxplayer.FxLibraryLoader;
import com.zaltatro.common.player.fxplayer.PlayerMsgCallback;

public class ThridPusherJNI {

    /**
     * Java code here never assigns this field, so any value it holds is set by native code.
     */
    private long mNativeContext;
    private PlayerMsgCallback mMsgCallback;

    /**
     * This private method has no Java caller here; native code calls it with a message type, two
     * ints and an optional byte array, and it passes them on only if a callback is set.
     */
    private void MsgCallback(int what, int arg1, int arg2, byte[] obj) {
        if (mMsgCallback != null) {
            mMsgCallback.onPlayerMsgCallback(what, arg1, arg2, obj);
        }
    }

    public ThridPusherJNI(PlayerMsgCallback callback) {
        mMsgCallback = callback;
        // If the library fails to load, the native object is not built; the boolean that
        // JNI_construct returns is not checked.
        if (FxLibraryLoader.loadLibrary()) {
            JNI_construct();
        }
    }

    private native boolean JNI_construct();

    public native void JNI_release();

    public native void JNI_setMusicPlayer(Object object);

    public native void JNI_setAtmospherePlayer(Object object);

    public native void JNI_startMixAudio(Object config);

    public native void JNI_stopRecord();

    public native void JNI_setRecordVolume(float recordVolume);

    /**
     * Returns a byte array to the caller in place of the input, which ThridPusher hands straight
     * back to its own caller.
     */
    public native byte[] JNI_writeRecordAudioData(byte[] recBuf, int offset, int len, int ptsMs, int choirLevel, long appType);

    public native void JNI_writeAccompanyData(byte[] accComBuf, int offset, int len);

    public native void JNI_setMixAccompanyVolume(float accompanyVolume);

    public native void JNI_setEarBack(int value);

    public native void JNI_setEarBackMute(boolean value);

    public native void JNI_startRecordMicrophone(Object param);

    public native void JNI_stopRecordMicrophone();

    public native void JNI_setSongPlayStatus(Object object);

    public native void JNI_setHeadsetMode(int headsetMode);

    public native void JNI_startArtPKQualityReport(Object object);

    public native void JNI_stopArtPKQualityReport(int eventType);

    public native void JNI_setArtPkStreamQuality(Object object);

    public native void JNI_setMixAccompanyMode(int gravity);

    public native void JNI_addAudioEffect(Object object);

    public native void JNI_removeAudioEffect(Object object);

    public native void JNI_addEarBackAudioEffect(Object object);

    public native void JNI_removeEarBackAudioEffect(Object object);

    public native void JNI_initGetScore(int[] back_array, int sample_rate);

    public native int JNI_immediatelyDisplay();

    public native int JNI_getAudioScore();

    public native void JNI_enableScoring(boolean enableScoring);

    public native int JNI_getTureSingJudge();

    public native long JNI_getTimeMachineUUID();

    public native void JNI_setScoreStatistics(int audioID, int head_infront_ms, int wordstart_ms, float sint_score);

    public native void JNI_startMixerFile(String audioFile);

    public native void JNI_stopMixerFile();

    public native void JNI_addMixerStartTime(int audioID, int atTimeMS);

    public native void JNI_addMixerEndTime(int endTimeMS);

    public native void JNI_writeMusicInside(boolean inside);

    /**
     * Takes a raw pointer from AudioEffect.getPtr; ThridPusher passes only non-zero values and
     * calls JNI_closeAudioEffect before the effect is released.
     */
    public native void JNI_openAudioEffect(long effectPtr);

    public native void JNI_closeAudioEffect();
}
