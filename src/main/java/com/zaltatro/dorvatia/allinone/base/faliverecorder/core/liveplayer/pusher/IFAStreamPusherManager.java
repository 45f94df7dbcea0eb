package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher;

import com.zaltatro.common.player.fxplayer.RecordParamer;
import com.zaltatro.common.player.fxplayer.player.music.AudioExtParam;
import com.zaltatro.common.player.fxplayer.pusher.ThridPusher;

/**
 * A recorder that pushes the live stream and plays the accompaniment the anchor sings to: the
 * push (source, volumes, ear-back, SEI data), the accompaniment player (play, pause, seek,
 * position, tracks, atmosphere sounds) and the singing score.
 */
public interface IFAStreamPusherManager {

    // ---- push ----

    /** The kind of recorder: 0 the stream pusher, 1 the third-party (zego) recorder. */
    int getRecordType();

    int getPushType();

    void setRecordSource(RecordParamer param);

    void setRecordByZego(int sampleRate, int channels, int bitWidth, int useOpenSlEs);

    byte[] writeZegoRecordDataWithPts(byte[] data, int size, int sampleRate, int channels, int playState, int startTime);

    void writeSeiData(byte[] data, int length, long pts);

    /** The frames encoded and the frames sent so far, in that order. */
    int[] getEncodeAndSendFrameCount();

    void stopRecord();

    void release();

    void setRecordVolume(float volume);

    /** 1 with a headset plugged in, 0 without. */
    void setHeadsetMode(int mode);

    void setEarBack(int mode);

    void notifyState(int state);

    void setOnPreparedListener(IRecorderStatusCallback.OnPreparedListener listener);

    void setOnPushSuccessListener(IRecorderStatusCallback.OnPushSuccessListener listener);

    void setOnInfoListener(IRecorderStatusCallback.OnInfoListener listener);

    void setOnDataListener(IRecorderStatusCallback.OnDataListener listener);

    void setOnErrorListener(IRecorderStatusCallback.OnErrorListener listener);

    void setOnPusherListener(ThridPusher.OnFxPusherListener listener);

    // ---- accompaniment ----

    void playAccompany(AudioExtParam param);

    void startPlay();

    void pausePlay();

    void stopPlay();

    void seekTo(int positionMs);

    boolean isPlaying();

    boolean isPausing();

    long getPlayPositionMs();

    long getPlayDurationMs();

    void setPlayVolume(float volume);

    int getAudioTrackCount();

    void enableExtendAudioTrack(boolean enable);

    void playAtmosphere(String path);

    void setAtmosphereVolume(float volume);

    void setOnAccompanyPreparedListener(IRecorderStatusCallback.OnAccompanyPreparedListener listener);

    void setOnAccompanyCompletionListener(IRecorderStatusCallback.OnAccompanyCompletionListener listener);

    void setOnAccompanyErrorListener(IRecorderStatusCallback.OnAccompanyErrorListener listener);

    // ---- effects ----

    void effect_setReverbType(int reverbType);

    void effect_setChangeType(int changeType);

    /** Opens the preset (viper) audio effect with this id. */
    void effect_openViperEffect(int presetId);

    void effect_setVocalType(int vocalType);

    // ---- score ----

    void initGetScore(int[] pitchData, int length);

    void enableScoring(boolean enable);

    int getAudioScore();

    int immediatelyDisplay();

    boolean judgeTrueSing();

    int getTureSingJudge();

    long getTimeMachineUUID();

    void setScoreStatistics(int score, int count, int level, float ratio);
}
