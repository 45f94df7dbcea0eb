/*
 * Plain holder for one song's id, name, duration, status, URLs and start and end times.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity;

public class KtvSongInfo {
    public int id;
    public String name;
    public long duration;
    public int status;
    public String url;
    public String cover;
    public long startTime;
    public long endTime;

}
