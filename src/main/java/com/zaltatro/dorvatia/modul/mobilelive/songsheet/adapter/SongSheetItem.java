package com.zaltatro.dorvatia.modul.mobilelive.songsheet.adapter;

/**
 * One song the song-sheet download helper fetches: what it is (hash, name, singer, mix id,
 * bit rate, creation time), how big it is, the temporary file it is written to and the paths it
 * ends up at.
 */
public class SongSheetItem {
    public String hash;
    public String displayName;
    public String singer;
    public long mixSongId;
    public long createTime;
    public int bitRate;
    /** Size of the file in bytes. */
    public int size;
    public String tempPath;
    public String[] paths;
}
