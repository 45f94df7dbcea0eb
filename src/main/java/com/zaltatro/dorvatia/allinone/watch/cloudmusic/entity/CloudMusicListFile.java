package com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity;

/**
 * A song as a file of a cloud music list: the name shown, song and singer, file hash and size,
 * length, bitrate, album and mix song id.
 */
public class CloudMusicListFile {
    private final String mDisplayName;
    private final String mSongName;
    private final String mSingerName;
    private final String mFileHash;
    private final int mFileSize;
    private final int mType;
    private final int mTimeLength;
    private final short mBitrate;
    private final String mAlbumId;
    private final long mixId;
    /** The file was added from the favourite icon of the song being sung. */
    public boolean isFromFavorivteIcon;
    /** The song was already collected when the favourite icon was tapped. */
    public boolean isCollect;

    public CloudMusicListFile(String displayName, String songName, String singerName, String fileHash, int fileSize,
                              int type, int timeLength, short bitrate, String albumId, long mixId) {
        this.mDisplayName = displayName;
        this.mSongName = songName;
        this.mSingerName = singerName;
        this.mFileHash = fileHash;
        this.mFileSize = fileSize;
        this.mType = type;
        this.mTimeLength = timeLength;
        this.mBitrate = bitrate;
        this.mAlbumId = albumId;
        this.mixId = mixId;
    }

    public String getmFileHash() {
        return mFileHash;
    }

    public long getMixId() {
        return mixId;
    }
}
