/*
 * Wraps one ThridPusher so the live recorder can drive capture, accompaniment playback, scoring,
 * ear-back and audio effects through a single object; most calls are forwarded only when the
 * pusher exists and otherwise return 0, false or the input data. Song identity from playAccompany
 * is kept in one SongPlayStatus, which later recording starts and position updates rewrite and
 * push back to the pusher. An EffectManager created in the constructor is attached when recording
 * starts, then detached and dropped on stopRecord. Pusher callbacks are relayed to an optional
 * outer listener, and two player event codes reach the prepared and completion listeners.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.FXAudioEffect.FXAudioEffect;
import com.zaltatro.common.player.fxplayer.PusherUtil;
import com.zaltatro.common.player.fxplayer.earback.EarBackUtil;
import com.zaltatro.common.player.fxplayer.player.FxPlayer;
import com.zaltatro.common.player.fxplayer.player.music.AudioExtParam;
import com.zaltatro.common.player.fxplayer.pusher.FileRecordParam;
import com.zaltatro.common.player.fxplayer.pusher.LiveReportParam;
import com.zaltatro.common.player.fxplayer.pusher.SongPlayStatus;
import com.zaltatro.common.player.fxplayer.pusher.ThirdRecordParam;
import com.zaltatro.common.player.fxplayer.pusher.ThridPusher;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.audio.EffectManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.audio.IPushEffectManage;

/**
 * It passes itself to EffectManager as an IPushEffectManage; the four effect callbacks below
 * forward to the pusher and do nothing without it.
 */
public class ThridPusherManager
        implements IPushEffectManage

{
    private static final String TAG = "ThridPusherManager";
    /**
     * Assigned once in the constructor and never reassigned or cleared in this class, including by
     * release.
     */
    private ThridPusher mPusher;


    /**
     * Built by playAccompany from the caller's song identity and then reused: recording starts
     * resend it with event code 4, and position updates overwrite its event field. It stays null
     * until playAccompany gets a non-null parameter.
     */
    private SongPlayStatus mSongPlayStatus = null;
    /**
     * Mirrors the flag given to ThridPusher; when false, the cached status is pushed even if the
     * pusher reports it is not playing.
     */
    private boolean mEnableNativeMusicPlayer = true;

    /**
     * The pusher is created with the same native-player flag kept here, and both listeners are
     * attached before initEffectManager, so callbacks are wired from the start.
     */
    public ThridPusherManager(Context context, boolean enableNativeMusicPlayer) {
        this.mEnableNativeMusicPlayer = enableNativeMusicPlayer;
        mPusher = new ThridPusher(context, enableNativeMusicPlayer);
        mPusher.setMusicListener(this.mMusicListener);
        mPusher.setListener(this.listener);

        initEffectManager();
    }

    /**
     * Releases the pusher but keeps the reference, so later calls still reach the released pusher;
     * the effect manager is detached only in stopRecord, not here.
     */
    public void release() {
        if (this.mPusher != null) {
            this.mPusher.release();
        }
    }

    /**
     * Always asks for the OpenSL ES path (true) and, unlike the other overloads, does not resend
     * the song status.
     */
    public void setRecordByZego(int sampleRate, int channels, int bitWidth) {
        if (this.mPusher != null) {
            this.mPusher.setRecordByZego(sampleRate, channels, bitWidth, true, false, false);
        }
    }

    /**
     * Only the value 1 selects OpenSL ES; any other value, such as 0 or 2, passes false.
     */
    public void setRecordByZego(int sampleRate, int channels, int bitWidth, int useOpenSlEs) {
        if (this.mPusher != null) {
            this.mPusher.setRecordByZego(sampleRate, channels, bitWidth, useOpenSlEs == 1, false, false);
            // Once the recorder is configured, resend the cached song status tagged with event
            // code 4 if music is playing or the native player is disabled; without a prior
            // playAccompany there is nothing to send.
            if ((this.mPusher.isPlaying()) || (!this.mEnableNativeMusicPlayer)) {
                if (this.mSongPlayStatus != null) {
                    this.mSongPlayStatus.event = 4;
                    this.mPusher.setSongPlayStatus(this.mSongPlayStatus);
                }
            }
        }
    }

    private boolean isChoru = false;

    /**
     * Writes into the caller's parameter object: useOpenslRecorder is forced to true, and isChoru
     * is copied out before recording starts.
     */
    public void setRecordByZego(ThirdRecordParam outParam) {
        if (this.mPusher != null) {
            outParam.useOpenslRecorder = true;
            this.isChoru = outParam.isChoru;
            try {
                // Any exception from the ear-back lookup is swallowed, leaving useOpenslRecorder
                // true; only ear-back types 3 and 4 turn it off.
                EarBackUtil earBackUtil = EarBackUtil.getInstance(null);
                if( earBackUtil != null ) {
                    if (earBackUtil.getEarbackType() == 3 || earBackUtil.getEarbackType() == 4) {
                        outParam.useOpenslRecorder = false;
                    }
                }
            }catch (Exception e){}

            this.mPusher.startRecord(outParam);
            // Same status resend rule as the four-argument setRecordByZego.
            if ((this.mPusher.isPlaying()) || (!this.mEnableNativeMusicPlayer)) {
                if (this.mSongPlayStatus != null) {
                    this.mSongPlayStatus.event = 4;
                    this.mPusher.setSongPlayStatus(this.mSongPlayStatus);
                }
            }
        }

        // This sits outside the pusher check, so the manager is attached even with no pusher.
        // After stopRecord it is null, and nothing is attached unless initEffectManager runs
        // again.
        if( mEffectManager != null ){
            mEffectManager.addEffectToRecorder(this);
        }
    }


    public void stopRecord() {
        if (this.mPusher != null) {
            this.mPusher.stopRecord();
        }

        // Detaching and then nulling the manager makes the effect_ setters and setVocalType no-ops
        // until initEffectManager creates a fresh one.
        if( mEffectManager != null ){
            mEffectManager.removeEffectForRecorder(this);
            mEffectManager = null;
        }
    }

    public void setZegoAudioVolume(float volume) {
        if (this.mPusher != null) {
            this.mPusher.setZegoAudioVolume(volume);
        }
    }

    public void startArtPKQualityReport(Object qualityParam) {
        if (this.mPusher != null)
            this.mPusher.startArtPKQualityReport(qualityParam);
    }

    public void stopArtPKQualityReport(int type) {
        if (this.mPusher != null)
            this.mPusher.stopArtPKQualityReport(type);
    }

    /**
     * Reporting, PK state and stream state go to static PusherUtil calls, so they work without the
     * pusher and after release.
     */
    public void startReport(String name, LiveReportParam reportParam) {
        PusherUtil.startReport(name, reportParam);
    }

    public void stopReport(boolean isFinal) {
        PusherUtil.stopReport(isFinal);
    }

    public void setPkState(boolean inPk, String pkId) {
        PusherUtil.setPkState(inPk, pkId);
    }

    public void setStreamState(boolean streaming) {
        PusherUtil.setStreamState(streaming);
    }

    public void setArtPkStreamQuality(Object quality) {
        if (this.mPusher != null)
            this.mPusher.setArtPkStreamQuality(quality);
    }

    /**
     * With no pusher, the input buffer is returned untouched instead of a processed one.
     */
    public byte[] writeZegoRecordData(byte[] data, int size, int sampleRate, int channels) {
        if (this.mPusher != null)
            return this.mPusher.writeZegoRecordData(data, size, sampleRate, channels);
        return data;
    }

    public byte[] writeZegoRecordData(byte[] data, int size, int sampleRate, int channels, int format, int flags) {
        if (this.mPusher != null)
            return this.mPusher.writeZegoRecordData(data, size, sampleRate, channels, format, flags);
        return data;
    }

    public void setHeadsetMode(int mode) {
        if (this.mPusher != null)
            this.mPusher.setHeadsetMode(mode);
    }

    public void setRecordVolume(float volume) {
        if (this.mPusher != null)
            this.mPusher.setRecordVolume(volume);
    }

    @Override
    public void addAudioEffect(FXAudioEffect effect){
        if( mPusher != null ){
            mPusher.addAudioEffect(effect);
        }
    }

    @Override
    public void removeAudioEffect(FXAudioEffect effect){
        if( mPusher != null ){
            mPusher.removeAudioEffect(effect);
        }
    }
    @Override
    public void addEarBackAudioEffect(FXAudioEffect effect) {
        if (mPusher != null) {
            mPusher.addEarBackAudioEffect(effect);
        }
    }

    @Override
    public void removeEarBackAudioEffect(FXAudioEffect effect) {
        if (mPusher != null) {
            mPusher.removeEarBackAudioEffect(effect);
        }
    }

    public void initGetScore(int[] pitchData, int length) {
        if (this.mPusher != null)
            this.mPusher.initGetScore(pitchData, length);
    }

    /**
     * Scoring queries return 0 when there is no pusher, which callers cannot tell apart from a
     * real zero result.
     */
    public int immediatelyDisplay() {
        if (this.mPusher != null) {
            return this.mPusher.immediatelyDisplay();
        }
        return 0;
    }

    public int getAudioScore() {
        if (this.mPusher != null) {
            return this.mPusher.getAudioScore();
        }
        return 0;
    }

    public void enableScoring(boolean enable) {
        if (this.mPusher != null) {
            this.mPusher.enableScoring(enable);
        }
    }

    public int getTureSingJudge() {
        if (this.mPusher != null) {
            return this.mPusher.getTureSingJudge();
        }
        return 0;
    }

    public long getTimeMachineUUID() {
        if (this.mPusher != null) {
            return this.mPusher.getTimeMachineUUID();
        }
        return 0L;
    }

    public void setScoreStatistics(int score, int count, int level, float ratio) {
        if (this.mPusher != null)
            this.mPusher.setScoreStatistics(score, count, level, ratio);
    }

    public void setEarBack(int mode) {
        if (this.mPusher != null)
            this.mPusher.setEarBack(mode);
    }

    public void setEarBackMute(boolean mute) {
        if (this.mPusher != null)
            this.mPusher.setEarBackMute(mute);
    }

    public void writeMusicInside(boolean inside) {
        if (this.mPusher != null)
            this.mPusher.writeMusicInside(inside);
    }

    /**
     * Set by the setters below; the prepared and completion listeners are invoked from
     * mMusicListener.onEvent with a null argument.
     */
    private IRecorderStatusCallback.OnAccompanyPreparedListener mOnAccompanyPreparedListener;
    private IRecorderStatusCallback.OnAccompanyCompletionListener mOnAccompanyCompletionListener;
    private IRecorderStatusCallback.OnAccompanyErrorListener mOnAccompanyErrorListener;

    public void setMixAccompanyVolume(float volume) {
        if (this.mPusher != null)
            this.mPusher.setMixAccompanyVolume(volume);
    }

    public void startRecordMicrophone(FileRecordParam param) {
        if (this.mPusher != null)
            this.mPusher.startRecordMicrophone(param);
    }

    public void stopRecordMicrophone() {
        if (this.mPusher != null)
            this.mPusher.stopRecordMicrophone();
    }

    public void setOnAccompanyPreparedListener(IRecorderStatusCallback.OnAccompanyPreparedListener preparedListener) {
        this.mOnAccompanyPreparedListener = preparedListener;
    }

    public void setOnAccompanyCompletionListener(IRecorderStatusCallback.OnAccompanyCompletionListener completionListener) {
        this.mOnAccompanyCompletionListener = completionListener;
    }

    public void setOnAccompanyErrorListener(IRecorderStatusCallback.OnAccompanyErrorListener errorListener) {
        this.mOnAccompanyErrorListener = errorListener;
    }

    /**
     * Optional outer receiver for the pusher's callbacks; while it is null, the relay in listener
     * drops them.
     */
    private ThridPusher.OnFxPusherListener mOnPusherListener;

    public void setOnPusherListener(ThridPusher.OnFxPusherListener listener_) {
        this.mOnPusherListener = listener_;
    }

    /**
     * A null parameter keeps the previous song status, so a later resend still carries the last
     * song's user, room, stream, name and hash.
     */
    public void playAccompany(AudioExtParam param) {
        if (param != null) {
            this.mSongPlayStatus = new SongPlayStatus();
            this.mSongPlayStatus.userID = param.userID;
            this.mSongPlayStatus.roomID = param.roomID;
            this.mSongPlayStatus.streamID = param.streamID;
            this.mSongPlayStatus.songName = param.songName;
            this.mSongPlayStatus.songHash = param.songHash;
        }
        if (this.mPusher != null) {
            this.mPusher.playAccompany(param);
        }
        // With the native player disabled, the status goes out immediately with event code 4;
        // otherwise it is sent later by a recording start or by position updates.
        if ((this.mPusher != null) && (!this.mEnableNativeMusicPlayer) && (this.mSongPlayStatus != null)) {
            this.mSongPlayStatus.event = 4;
            this.mPusher.setSongPlayStatus(this.mSongPlayStatus);
        }
    }

    /**
     * Sends a fresh status that carries only the event code, without the user, room, stream or
     * song fields, and leaves the cached status unchanged.
     */
    public void notifyPlayAccompany(int event) {
        if (this.mPusher != null) {
            SongPlayStatus status = new SongPlayStatus();
            status.event = event;
            this.mPusher.setSongPlayStatus(status);
        }
    }

    public void pausePlay() {
        if (this.mPusher != null)
            this.mPusher.pausePlay();
    }

    public void startPlay() {
        if (this.mPusher != null)
            this.mPusher.startPlay();
    }

    public void seekTo(int positionMs) {
        if (this.mPusher != null)
            this.mPusher.seekTo(positionMs);
    }

    public void playAtmosphere(String path) {
        if (this.mPusher != null)
            this.mPusher.playAtmosphere(path);
    }

    public void stopAtmosphere() {
        if (this.mPusher != null) {
            this.mPusher.stopAtmosphere();
        }
    }

    /**
     * Playback position and duration read 0 without a pusher.
     */
    public long getPlayPositionMs() {
        if (this.mPusher != null) {
            return this.mPusher.getPlayPositionMs();
        }

        return 0L;
    }

    public void setPlayVolume(float vol) {
        if (this.mPusher != null)
            this.mPusher.setPlayVolume(vol);
    }

    public void setAtmosphereVolume(float vol) {
        if (this.mPusher != null)
            this.mPusher.setAtmosphereVolume(vol);
    }

    public void enableExtendAudioTrack(boolean enable) {
        if (this.mPusher != null) {
            this.mPusher.enableExtendAudioTrack(enable);
        }
    }

    public long getPlayDurationMs() {
        if (this.mPusher != null) {
            return this.mPusher.getPlayDurationMs();
        }

        return 0L;
    }

    public void stopPlay() {
        if (this.mPusher != null)
            this.mPusher.stopPlay();
    }

    /**
     * 获取伴奏原唱轨道数
     */
    public int getAudioTrackCount() {
        if (this.mPusher != null)
            return this.mPusher.getAudioTrackCount();
        return 0;
    }

    /**
     * 检查伴奏轨道映射是否开启
     */
    public boolean isExtendAudioTrackEnabled() {
        if (this.mPusher != null)
            return this.mPusher.isExtendAudioTrackEnabled();
        return false;
    }

    public boolean isPlaying() {
        if (this.mPusher != null) {
            return this.mPusher.isPlaying();
        }

        return false;
    }

    public boolean isPausing() {
        if (this.mPusher != null) {
            return this.mPusher.isPausing();
        }

        return false;
    }

    /**
     * Created by initEffectManager and set to null by stopRecord; setRecordByZego, stopRecord and
     * setVocalType read it without effectMutex.
     */
    private EffectManager mEffectManager;
    /**
     * Held only by the three effect_ setters, so it orders those calls against each other but not
     * against stopRecord.
     */
    private final Object effectMutex = new Object();

    /**
     * Creates a manager only when none exists, so repeated calls keep the same one; in this class
     * it is the only path that restores a manager after stopRecord.
     */
    public void initEffectManager() {
        if(mEffectManager == null ) {
            mEffectManager = new EffectManager();
        }
    }

    public void effect_setReverbType(int reverbType) {


        synchronized( effectMutex ) {

            if( mEffectManager != null ) {
                mEffectManager.setReverbType( reverbType );
            }
        }
    }

    public void effect_setChangeType(int changeType) {


        synchronized( effectMutex ) {

            if( mEffectManager != null ) {
                mEffectManager.setChangeType( changeType );
            }
        }
    }

    /**
     * Passes the index and flag through unchanged to setmEqualizer10Type.
     */
    public void effect_setEqualizer10Type(int mEqualizer10Index, boolean b) {

        synchronized( effectMutex ) {

            if( mEffectManager != null ) {
                mEffectManager.setmEqualizer10Type( mEqualizer10Index, b );
            }
        }
    }


    /**
     * Skipped while the last recording parameters marked chorus, as setVocalType is;
     * closeViperEffect has no such check and always forwards.
     */
    public void openViperEffect(int mode) {
        if (this.mPusher != null && !isChoru) {
            this.mPusher.openAudioEffect(mode);
        }
    }

    public void closeViperEffect() {
        if (this.mPusher != null) {
            this.mPusher.closeAudioEffect();
        }
    }

    public void setVocalType(int type) {
        if (mEffectManager != null && !isChoru) {
            mEffectManager.openVstEffect(type);
        }
    }


    /**
     * Relays each of the four pusher callbacks unchanged to mOnPusherListener.
     */
    ThridPusher.OnFxPusherListener listener = new ThridPusher.OnFxPusherListener() {

        @Override
        public void onData(ThridPusher pusher, int who, int arg1, byte[] buffer) {
            if (mOnPusherListener != null) {
                mOnPusherListener.onData(pusher, who, arg1, buffer);
            }
        }

        @Override
        public void onError(ThridPusher pusher, int who, int arg1) {
            if (mOnPusherListener != null) {
                mOnPusherListener.onError(pusher, who, arg1);
            }
        }

        @Override
        public void onEvent(ThridPusher pusher, int who, int arg1) {
            if (mOnPusherListener != null) {
                mOnPusherListener.onEvent(pusher, who, arg1);
            }
        }

        @Override
        public void onInfo(ThridPusher pusher, int what, int extra) {
            if (mOnPusherListener != null) {
                mOnPusherListener.onInfo(pusher, what, extra);
            }
        }
    };

    private FxPlayer.OnFxPlayerListener mMusicListener = new FxPlayer.OnFxPlayerListener() {

        // Player data callbacks are ignored.
        @Override
        public void onData(FxPlayer player, int who, int arg1, byte[] buffer) {

        }

        // Errors are only logged; no accompany listener is invoked here.
        @Override
        public void onError(FxPlayer player, int what, int extra) {
            Log.e(TAG, "onError:  what = " + what + ", extra = " + extra);
        }

        // Event codes 1 and 1000 are accepted silently, 2 fires the prepared listener, 5 fires the
        // completion listener, and anything else is logged as undefined.
        @Override
        public void onEvent(FxPlayer player, int event, final int extra) {
            Log.e(TAG, "onEvent:  what = " + event + ", extra = " + extra);
            switch (event) {
                case 1:
                    break;
                case 2:

                    if (mOnAccompanyPreparedListener != null) {
                        mOnAccompanyPreparedListener.onAccompanyPrepared(null);
                    }
                    break;
                case 5:
                    if (mOnAccompanyCompletionListener != null) {
                        mOnAccompanyCompletionListener.onAccompanyCompletion(null);
                    }
                    break;
                case 1000:
                    break;
                default:
                    Log.e(TAG, "onEvent:  not define event!!!");
                    break;

            }
        }

        @Override
        public void onInfo(FxPlayer player, int what, int position) {
            // 200: current play position update
            if (what == 200) {
                // The position is stored in the status's event field, so that field holds either
                // code 4 from a recording start or playAccompany, or the latest position,
                // whichever was written last.
                if ((mPusher != null) && (ThridPusherManager.this.mSongPlayStatus != null)) {
                    ThridPusherManager.this.mSongPlayStatus.event = position;
                    mPusher.setSongPlayStatus(ThridPusherManager.this.mSongPlayStatus);
                }
            }
        }
    };
}
