package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The search tips of the star's PC song list, in up to three lines of keywords; the song search
 * panel shows each non-empty line as a row of keyword chips. A null or empty line shows nothing.
 */
public class PcSongListSearchTipEntity implements BaseEntity {
    private List<String> line1;
    private List<String> line2;
    private List<String> line3;

    public List<String> getLine1() {
        return line1;
    }

    public List<String> getLine2() {
        return line2;
    }

    public List<String> getLine3() {
        return line3;
    }
}
