/*
 * Bridges a native audio mixer that takes recorded audio from an outside source, adds the
 * accompaniment and effects, handles scoring and in-ear monitoring, and runs a music player and an
 * ambience player beside it. Each constructor hands the native players of these Java players to
 * ThridPusherJNI, and most methods lock this object, check that the bridge still exists and
 * forward the call, so after release() they do nothing and getters return 0, 0L, false or the
 * input buffer. Playback methods go straight to the players without the lock. Native messages
 * arrive through onPlayerMsgCallback, are posted to a Handler on a looper thread, and reach the
 * OnFxPusherListener set with setListener.
 */
package com.zaltatro.common.player.fxplayer.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.player.fxplayer.AudioEffect;
import com.zaltatro.common.player.fxplayer.FXAudioEffect.FXAudioEffect;
import com.zaltatro.common.player.fxplayer.PlayerMsgCallback;
import com.zaltatro.common.player.fxplayer.player.FxPlayer;
import com.zaltatro.common.player.fxplayer.player.FxPlayerLooper;
import com.zaltatro.common.player.fxplayer.player.music.AudioExtParam;
import com.zaltatro.common.player.fxplayer.player.music.FxMusicPlayer;

//第三方推流合声弹唱音频混合类
public class ThridPusher implements PlayerMsgCallback {

    /**
     * The music player can be supplied by the caller, created here, or left null by the boolean
     * constructor, in which case every playback method does nothing and its getters return 0 or
     * false.
     */
    private FxMusicPlayer mPlayer;
    /**
     * Both constructors create this ambience player, so this class owns it and release() always
     * frees it.
     */
    private FxMusicPlayer mAtmospherePlayer;
    /**
     * Set to null by release(); each synchronized method checks it under the lock, so calls made
     * after release reach no native code.
     */
    private ThridPusherJNI mThridPusherJNI;
    /**
     * Stays null when no looper is found, and postMsg then drops every native message.
     */
    private EventHandler mEventHandler;
    private OnFxPusherListener mOnListener;
    private AudioEffect mAudioEffect = null;
    /**
     * True only when the caller supplied the player, which tells release() to drop the reference
     * without releasing that player.
     */
    boolean initPlayerByExtern = false;

    //推流由client提供原唱播放器
    public ThridPusher(Context ctx, FxMusicPlayer player) {
        mPlayer = player;
        initPlayerByExtern = true;
        mAtmospherePlayer = new FxMusicPlayer();
        mThridPusherJNI = new ThridPusherJNI(this);
        // The native side is given the handles of both players before any message can be
        // delivered; ThridPusherJNI already holds this object as its callback.
        mThridPusherJNI.JNI_setMusicPlayer(mPlayer.getNativePlayer());
        mThridPusherJNI.JNI_setAtmospherePlayer(mAtmospherePlayer.getNativePlayer());
        Looper looper;
        // Uses the main looper, so listener calls run on the UI thread, and falls back to the
        // shared player looper only if the main looper is null.
        if ((looper = Looper.getMainLooper()) == null) {
            looper = FxPlayerLooper.getInstance().getLooper();
        }
        // With no looper at all the pusher still works, but no listener event is ever delivered.
        if (looper != null) {
            mEventHandler = new EventHandler(this, looper);
        }
    }

    //推流由client管理原唱播放器或者不管理原唱播放器
    public ThridPusher(Context ctx, boolean createPlayer) {

        mAtmospherePlayer = new FxMusicPlayer();
        mThridPusherJNI = new ThridPusherJNI(this);
        // With createPlayer false the native mixer is never given a music player and mPlayer stays
        // null.
        if (createPlayer) {
            mPlayer = new FxMusicPlayer();
            mThridPusherJNI.JNI_setMusicPlayer(mPlayer.getNativePlayer());
        }
        mThridPusherJNI.JNI_setAtmospherePlayer(mAtmospherePlayer.getNativePlayer());
        Looper looper;
        if ((looper = Looper.getMainLooper()) == null) {
            looper = FxPlayerLooper.getInstance().getLooper();
        }
        if (looper != null) {
            mEventHandler = new EventHandler(this, looper);
        }
    }

    public void release() {
        // The native bridge is released and cleared under the same lock used by the forwarding
        // methods, so no such call can run against a released native object.
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_release();
                mThridPusherJNI = null;
            }
        }
        if (mPlayer != null) {
            // A player passed in by the caller stays alive for the caller to release; only this
            // object's reference is cleared.
            if (!initPlayerByExtern)
                mPlayer.release();
            mPlayer = null;
        }
        if (mAtmospherePlayer != null) {
            mAtmospherePlayer.release();
            mAtmospherePlayer = null;
        }
    }

    //设置音频播放器监听器
    public void setMusicListener(FxPlayer.OnFxPlayerListener listener) {
        if (mPlayer != null) {
            mPlayer.setFxPlayerListener(listener);
        }
    }

    //第三方采集录音
    public void setRecordByZego(int sampleRate, int channel, int selectEarBack, boolean bLoadPlayer, boolean bEnableRecordAudio, boolean enableAudioRecorder) {
        // Fixes two options the caller cannot pick here: the mixed-audio callback is off and the
        // OpenSL recorder is used, then the call goes through startRecord.
        ThirdRecordParam param = new ThirdRecordParam();
        param.sample_rate = sampleRate;
        param.channels = channel;
        param.earBackEnable = selectEarBack;
        param.enable_native_music_player = bLoadPlayer;
        param.enableRecordAudioCallback = bEnableRecordAudio;
        param.enableMixAudioCallback = false;
        param.enableAudioRecorder = enableAudioRecorder;
        param.useOpenslRecorder = true;

        startRecord(param);
    }

    //开始录音混音
    public void startRecord(ThirdRecordParam param) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_startMixAudio(param);
            }
        }
    }

    //停止录音混音
    public void stopRecord() {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_stopRecord();
            }
        }
    }

    //设置zego录音音量
    public void setZegoAudioVolume(float fVolume) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                // Reaches the same native setter as setRecordVolume, so whichever of the two is
                // called last sets the recording volume.
                mThridPusherJNI.JNI_setRecordVolume(fVolume);
            }
        }
    }

    //开启PK音质质量分析上报
    public void startArtPKQualityReport(Object config) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_startArtPKQualityReport(config);
            }
        }
    }

    //关闭PK音质质量分析上报
    public void stopArtPKQualityReport(int type) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_stopArtPKQualityReport(type);
            }
        }
    }

    //设置PK ZEGO码率
    public void setArtPkStreamQuality(Object streamQuality) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_setArtPkStreamQuality(streamQuality);
            }
        }
    }

    //第三方写录音数据
    public byte[] writeZegoRecordData(byte[] recBuf, int offset, int len, int nowTimeMS) {
        // Uses 0 for the choir level and -1 for the app type.
        return writeZegoRecordData(recBuf, offset, len, nowTimeMS, 0, -1L);
    }

    //第三方写录音数据
    public byte[] writeZegoRecordData(byte[] recBuf, int offset, int len, int nowTimeMS, int choirLevel, long appType) {
        // The native call may return a processed buffer; after release the input array itself is
        // returned unchanged, so callers always get a non-null array when they pass one.
        synchronized (this) {
            if (mThridPusherJNI != null) {
                return mThridPusherJNI.JNI_writeRecordAudioData(recBuf, offset, len, nowTimeMS, choirLevel, appType);
            }
        }
        return recBuf;
    }

    public void writeRecordAudioData(byte[] accompanyBuffer, int buffer_size, int state) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                // The size and state are passed on in this order as the native call's second and
                // third arguments.
                mThridPusherJNI.JNI_writeAccompanyData(accompanyBuffer, buffer_size, state);
            }
        }
    }

    public void setSongPlayStatus(Object config) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_setSongPlayStatus(config);
            }
        }
    }

    //设置耳机模式
    public void setHeadsetMode(int mode) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_setHeadsetMode(mode);
            }
        }
    }

    //设置第三方录音音量
    public void setRecordVolume(float recordVolume) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_setRecordVolume(recordVolume);
            }
        }
    }

    //设置混音模式
    public void setMixAccompanyMode(int mode) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_setMixAccompanyMode(mode);
            }
        }
    }

    //添加混音效果
    public void addAudioEffect(FXAudioEffect audioEffect) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_addAudioEffect(audioEffect);
            }
        }
    }

    //去掉混音效果
    public void removeAudioEffect(FXAudioEffect audioEffect) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_removeAudioEffect(audioEffect);
            }
        }
    }

    //添加耳返效果器
    public void addEarBackAudioEffect(FXAudioEffect audioEffect) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_addEarBackAudioEffect(audioEffect);
            }
        }
    }

    //去掉耳返效果器
    public void removeEarBackAudioEffect(FXAudioEffect audioEffect) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_removeEarBackAudioEffect(audioEffect);
            }
        }
    }

    //打分初始化
    public void initGetScore(int[] notes, int type) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_initGetScore(notes, type);
            }
        }
    }

    /**
     * Like the other scoring getters here, this returns 0 once release() has run, which callers
     * cannot tell apart from a native result of 0.
     */
    public int immediatelyDisplay() {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                return mThridPusherJNI.JNI_immediatelyDisplay();
            }
        }
        return 0;
    }

    //获取分数
    public int getAudioScore() {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                return mThridPusherJNI.JNI_getAudioScore();
            }
        }
        return 0;
    }

    //开启关闭打分
    public void enableScoring(boolean enableScoring) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_enableScoring(enableScoring);
            }
        }
    }

    public int getTureSingJudge() {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                return mThridPusherJNI.JNI_getTureSingJudge();
            }
        }
        return 0;
    }

    public long getTimeMachineUUID() {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                return mThridPusherJNI.JNI_getTimeMachineUUID();
            }
        }
        return 0L;
    }

    //打分统计设置
    public void setScoreStatistics(int audioId, int begTime, int endTime, float musicReduce) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_setScoreStatistics(audioId, begTime, endTime, musicReduce);
            }
        }
    }

    //开始文件混音
    public void startMixerFile(String filePath) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_startMixerFile(filePath);
            }
        }
    }

    //停止文件混音
    public void stopMixerFile() {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_stopMixerFile();
            }
        }
    }

    //添加文件起播时间
    public void addMixerStartTime(int index, int atTimeMS) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_addMixerStartTime(index, atTimeMS);
            }
        }
    }

    //添加文件结束点
    public void addMixerEndTime(int endTimeMS) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_addMixerEndTime(endTimeMS);
            }
        }
    }

    //是否内听
    public void writeMusicInside(boolean inside) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_writeMusicInside(inside);
            }
        }
    }

    //设置伴奏音量
    public void setMixAccompanyVolume(float accompanyVolume) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_setMixAccompanyVolume(accompanyVolume);
            }
        }
    }

    //设置耳返音量
    public void setEarBack(int v) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_setEarBack(v);
            }
        }
    }

    //设置耳返静音
    public void setEarBackMute(boolean enable) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_setEarBackMute(enable);
            }
        }
    }

    //开始录制麦克风数据（写文件）
    public void startRecordMicrophone(FileRecordParam param) {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_startRecordMicrophone(param);
            }
        }
    }

    //停止录制
    public void stopRecordMicrophone() {
        synchronized (this) {
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_stopRecordMicrophone();
            }
        }
    }

    //播放伴奏调用此函数
    public void playAccompany(AudioExtParam param) {
        // The playback methods below take no lock and only check the player for null, so after
        // release() or with no music player they do nothing.
        if (mPlayer != null) {
            mPlayer.playAccompany(param);
        }
    }

    public void pausePlay() {
        if (mPlayer != null) {
            mPlayer.pausePlay();
        }
    }

    public void startPlay() {
        if (mPlayer != null) {
            mPlayer.startPlay();
        }
    }

    public void seekTo(int ms) {
        if (mPlayer != null) {
            mPlayer.seekTo(ms);
        }
    }

    //播放氛围音效
    public void playAtmosphere(String atmospherePath) {
        if (mAtmospherePlayer != null) {
            mAtmospherePlayer.playAtmosphere(atmospherePath);
        }
    }

    //停止播放氛围音效
    public void stopAtmosphere() {
        if (mAtmospherePlayer != null) {
            mAtmospherePlayer.stopAtmosphere();
        }
    }

    /**
     * Returns 0 when there is no music player, the same as a real position at the start.
     */
    public long getPlayPositionMs() {
        if (null != mPlayer) {
            return mPlayer.getPlayPositionMs();
        }
        return 0;
    }

    public void setPlayVolume(float v) {
        if (null != mPlayer) {
            mPlayer.setPlayVolume(v);
        }
    }

    public void setAtmosphereVolume(float v) {
        if (null != mAtmospherePlayer) {
            mAtmospherePlayer.setPlayVolume(v);
        }
    }

    public void enableExtendAudioTrack(boolean v) {
        if (null != mPlayer) {
            mPlayer.enableExtendAudioTrack(v);
        }
    }

    public boolean isExtendAudioTrackEnabled() {
        if (null != mPlayer) {
            return mPlayer.isExtendAudioTrackEnabled();
        }
        return false;
    }

    public long getPlayDurationMs() {
        if (null != mPlayer) {
            return mPlayer.getPlayDurationMs();
        }
        return 0;
    }

    public void stopPlay() {
        if (null != mPlayer) {
            mPlayer.stopPlay();
        }
    }

    public int getAudioTrackCount() {
        if (null != mPlayer) {
            return mPlayer.getAudioTrackCount();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (null != mPlayer) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    public boolean isPausing() {
        if (null != mPlayer) {
            return mPlayer.isPausing();
        }
        return false;
    }

    //开启人声音效
    public void openAudioEffect(int presetId) {
        synchronized (this) {
            // Any earlier effect is closed first; the lock is re-entrant, so calling
            // closeAudioEffect inside it is allowed.
            closeAudioEffect();
            // A negative preset id only closes the current effect, and so does a call after
            // release().
            if (mThridPusherJNI != null && presetId >= 0) {
                mAudioEffect = new AudioEffect(presetId);
                // A zero native pointer means the effect was not created; the object is still kept
                // so the next close releases it.
                if (mAudioEffect.getPtr() != 0) {
                    mThridPusherJNI.JNI_openAudioEffect(mAudioEffect.getPtr());
                }
            }
        }

    }

    //关闭人声音效
    public void closeAudioEffect() {
        synchronized (this) {
            // The native mixer drops the effect before the Java object frees its pointer, so the
            // mixer never holds a pointer that has been released.
            if (mThridPusherJNI != null) {
                mThridPusherJNI.JNI_closeAudioEffect();
            }
            if (mAudioEffect != null) {
                mAudioEffect.release();
                mAudioEffect = null;
            }
        }
    }

    @Override
    public void onPlayerMsgCallback(int what, int arg1, int arg2, byte[] obj) {
        // Called from the native bridge, possibly on a native thread; posting moves the listener
        // call onto the handler's looper thread.
        postMsg(what, arg1, arg2, obj);
    }

    private void postMsg(int what, int arg1, int arg2, byte[] obj) {
        if (mEventHandler != null) {
            // The byte array is stored as the message object, and only type 4 reads it back.
            Message message = mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mEventHandler.sendMessage(message);
        }
    }

    public void setListener(OnFxPusherListener listener) {
        // The listener is read when each message is handled, not when it is posted, so a listener
        // set after a message was posted still receives it.
        mOnListener = listener;
    }

    /**
     * Being an inner class, it reads the outer object's current listener field; the pusher passed
     * to the listener is this same outer object.
     */
    private class EventHandler extends Handler {
        private ThridPusher mPusher;

        private EventHandler(ThridPusher pusher, Looper looper) {
            super(looper);
            mPusher = pusher;
        }

        @Override
        public void handleMessage(Message msg) {
            // With no listener the message is dropped, not kept for later.
            if (mOnListener == null) {
                return;
            }
            // Message types map to callbacks: 1 to onEvent, 2 to onError, 3 to onInfo, 4 to
            // onData, each with both int arguments; for example what 2 with arguments 5 and 7
            // becomes onError(pusher, 5, 7), and any other type is ignored.
            switch (msg.what) {
                case 1:
                    mOnListener.onEvent(mPusher, msg.arg1, msg.arg2);
                    break;
                case 2:
                    mOnListener.onError(mPusher, msg.arg1, msg.arg2);
                    break;
                case 3:
                    mOnListener.onInfo(mPusher, msg.arg1, msg.arg2);
                    break;
                case 4:
                    // Only type 4 uses the payload; it may be null if the native side sent none.
                    byte[] data = (byte[]) msg.obj;
                    mOnListener.onData(mPusher, msg.arg1, msg.arg2, data);
                    break;
            }
        }
    }

    /**
     * These callbacks run on the handler's looper thread, the main thread when it is available.
     */
    public interface OnFxPusherListener {

        void onEvent(ThridPusher pusher, int gravity, int samplerate);

        void onError(ThridPusher pusher, int what, int extra);

        void onInfo(ThridPusher pusher, int what, int extra);

        void onData(ThridPusher pusher, int what, int size, byte[] data);
    }
}
