package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The user's pending song downloads, and whether to ask again after interval seconds.
 */
public class SongDownloadList implements BaseEntity {
    public List<SongDownloadInfo> songDownloadInfos;
    public boolean needPolling;
    /** Seconds until the next request while polling. */
    public int interval;
}
