package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One note of a song's standard pitch line: when it starts, how long it lasts (ms), and its pitch
 * (pitchSo as given by the file, pitch as scored).
 */
public class StandardPitchEntity implements BaseEntity {
    private int startTime;
    private int duration;
    private int pitchSo;
    private int pitch;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPitchSo() {
        return pitchSo;
    }

    public void setPitchSo(int pitchSo) {
        this.pitchSo = pitchSo;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }
}
