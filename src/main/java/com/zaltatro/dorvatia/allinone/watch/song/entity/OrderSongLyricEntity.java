package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One lyric line shown in the song order panel, with the chorus part it belongs to (tag 1 or 2;
 * 0 when it is in no chorus part).
 */
public class OrderSongLyricEntity implements BaseEntity {

    private String content;
    private int tag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
