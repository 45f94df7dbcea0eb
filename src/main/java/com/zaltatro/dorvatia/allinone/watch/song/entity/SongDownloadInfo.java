package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One song the user asked to download: the play record it belongs to (playuuid), where to fetch
 * it, its singer and name, and whether the server still offers it (songStatus false means it is
 * not downloaded but reported as failed).
 */
public class SongDownloadInfo implements BaseEntity {
    public String playuuid = "";
    public String songUrl = "";
    public String songName = "";
    public String singerName = "";
    public boolean songStatus;
}
