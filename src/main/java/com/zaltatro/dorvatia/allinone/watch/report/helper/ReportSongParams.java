package com.zaltatro.dorvatia.allinone.watch.report.helper;

/**
 * One song play as the play reports send it: the song, the page it was played from and, for a
 * star's live room, the session and the song's ids there.
 */
public class ReportSongParams {
    public String songName;
    public String singerName;
    public String hashValue;
    public int source;
    /** The star whose song it is. */
    public long kugouId;
    /** The page the song was played from. */
    public String page;
    public long userKugouId;
    public int roomType;
    /** Length of the song in milliseconds. */
    public int mediaLength;
    public String sessionId;
    public long mixSongId;
    /** Length of the song in seconds. */
    public int duration;
    public long createTime;
}
