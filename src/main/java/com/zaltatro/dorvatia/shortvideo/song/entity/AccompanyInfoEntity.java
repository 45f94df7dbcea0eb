package com.zaltatro.dorvatia.shortvideo.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The accompaniment of a song as the recorder downloads it: the song's id and names, the hash of
 * the accompaniment file itself, and whether its download is running.
 */
public class AccompanyInfoEntity implements BaseEntity {
    private String audio_id;
    private String audio_name;
    private String author_name;
    private String realHash;
    public boolean isDownloading;

    public String getAudio_id() {
        return audio_id;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getRealHash() {
        return realHash;
    }
}
