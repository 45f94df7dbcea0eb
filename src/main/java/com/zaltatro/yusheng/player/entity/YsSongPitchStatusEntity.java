/*
 * Holds a song's pitch status (hash, source, offset and qm_id) with plain getters and setters;
 * PitchProtocol.requestPitchStatus delivers it to its callback.
 */
package com.zaltatro.yusheng.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 标准音高状态
 */
public class YsSongPitchStatusEntity implements BaseEntity {

    /**
     * Each field starts at an empty or zero value, so an unset field reads as "" or 0 rather than
     * null.
     */
    private String hash = "";
    /**
     * 音高从哪儿获取
     */
    private int pitchFrom = 0;
    /**
     * 音高偏移值
     */
    private int pitch_offset = 0;
    private long qm_id = 0L;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getPitchFrom() {
        return pitchFrom;
    }

    public void setPitchFrom(int pitchFrom) {
        this.pitchFrom = pitchFrom;
    }

    public int getPitch_offset() {
        return pitch_offset;
    }

    public void setPitch_offset(int pitch_offset) {
        this.pitch_offset = pitch_offset;
    }

    public long getQm_id() {
        return qm_id;
    }

    public void setQm_id(long qm_id) {
        this.qm_id = qm_id;
    }
}
