package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The song states of the star side of a mobile live room: what the star's song player reports to
 * the room (PlayState, LyricState) and the room's song-request state (SongState) that the song
 * panels read through LiveSongHelper.
 */
public class SongStateData {

    /** The star's accompaniment: which song, where in it and in which play state. */
    public static class PlayState implements BaseEntity {
        public String songName;
        public String singerName;
        public String hash;
        /** Length of the song. */
        public long duration;
        public long mixSongId;
        public long songId;
        /** 5: an AI song. */
        public int songType;
        /** Play position in milliseconds. */
        public long position;
        public int state;
        public int platform;
        public long userId;
    }

    /** The lyric lines the star is at, sent on so that the viewers show the same lines. */
    public static class LyricState implements BaseEntity {
        public int lyricTag;
        public String singerName;
        public String songName;
        public long userId;
        /** Play position in milliseconds. */
        public long position;
        public long duration;
        public List<String> lines;
        public int rowIndex;
        /** 0: line lyric, 1: word-by-word lyric, 2: no lyric. */
        public int lyricType;
    }

    /** The song the star sings on a viewer's request. */
    public static class SingingSong implements BaseEntity {
        public String songName;
        public String singerName;
        public String hash;
        /** Length of the song in seconds. */
        public long duration;
        /** The request's order id. */
        public String orderId;
        /** Play position in milliseconds saved when the accompaniment stopped; -1: none. */
        public long currDuration = -1;
        public boolean isPause;
    }

    /** The room's song-request state: the requested song the star sings now, if any. */
    public static class SongState implements BaseEntity {
        public SingingSong singingSong;
    }
}
