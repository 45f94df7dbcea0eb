/*
 * Contract for a song player that loads and controls songs, applies reverb, effect and volume
 * settings, reports position, duration and status, exposes scoring values and lyric and player
 * listeners, and hands out its stream pusher manager. The interface fixes no order of calls;
 * implementations decide how play, pause, resume, stop, reset and release relate to each other.
 */
package com.zaltatro.yusheng.player;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ISongPlayer {
    /**
     * Source-only marker with no declared values; SongPlayerWrapper puts it on its int constructor
     * argument and acts on the values 1 and 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerType {
    }

    /**
     * play song
     */
    void playSong(FxSongEntity song);

    /**
     * Takes the PlayerListener from the common player package, not the one-method PlayerListener
     * declared in this package.
     */
    void setPlayerListener(com.zaltatro.common.player.manager.PlayerListener playListener);

    void setLyricListener(LyricPositionListener l);

    void sendMetaData(String songName, int version);

    void pause();

    void setReverbType(final int reverb);

    void enableScoring(final boolean enable);

    void setAccompanimentMute(boolean mute);

    void play();

    void setViperEffect(final int effect);

    void setExtendAudioTrack(final boolean extendAudioTrack);

    void stop();

    void resume();

    void reset();

    KGMusicWrapper getCurrentSong();

    int getSingJudge();

    int getImmediateDisplay();

    String getSongName();

    String getSongId();

    boolean isTrueSinging();

    int getPlayerStatus();

    long getPlayProgress();

    void release();

    long getPlayPosition();

    long getDuration();

    void seekTo2(long pos);

    boolean isPlaying();

    /**
     * set loudness of player
     *
     * @param volume 音量
     */
    void setPlayVolume(float volume);

    void setLiveSetting(ConsoleLiveSetting liveSetting);

    int getAudioTrackCount2();

    int getScoreValue();

    boolean isAccompanimentEnabled();

    IFAStreamPusherManager getPusherManager();

}
