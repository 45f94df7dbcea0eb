/*
 * Plain data holder for one song's identifiers and display fields; type starts at 1 and every
 * string except songName starts empty.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.detail;

public class SongDetail {
    public int type = 1;
    public String songName;
    public String hashKey = "";
    public long songId = 0;
    public String singerName = "";
    public String albumUrl = "";
    public int playTime = 0;
    public String accHash = "";
}
