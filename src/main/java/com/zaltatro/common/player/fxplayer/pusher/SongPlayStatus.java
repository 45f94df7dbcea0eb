package com.zaltatro.common.player.fxplayer.pusher;

/**
 * The state of the song being played, handed to the native pusher (ThridPusher.setSongPlayStatus),
 * which reads the fields by name: the play event or position and the song, user, room and stream
 * it belongs to.
 */
public class SongPlayStatus {
    public int event;
    public long userID;
    public long roomID;
    public String streamID;
    public String songName;
    public String songHash;
}
