package com.zaltatro.common.player.fxplayer.player.music;

/**
 * What the native music player needs to play one song or accompaniment: the file, how to read it,
 * and who plays it where (reported with the song's play status). The native side reads the fields
 * by name.
 */
public class AudioExtParam {

    /** A song with vocals. */
    public static final int MPT_Song = 0;
    /** An accompaniment file. */
    public static final int MPT_Accompany = 1;
    /** A paid song, read from the decrypted stream at streamPtr instead of the file. */
    public static final int MPT_Vip = 2;

    public String path;
    public int playType;
    /** Native address of the decrypted stream of a paid song. */
    public long streamPtr;
    public String songHash;
    public String songName;
    public long userID;
    public long roomID;
    public String streamID;
}
