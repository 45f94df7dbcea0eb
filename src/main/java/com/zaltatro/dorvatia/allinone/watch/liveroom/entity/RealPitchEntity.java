package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One frame of the singer's real-time pitch, as the room's socket sends it: the song (hash), the
 * singer (userId), where in the song it was taken (position, less the singer's offset gives lyric
 * time), how well it hit (accuracy), the grade the singing has earned so far (scoreGrade: SSS, SS,
 * S, A ..., "UNKNOWN" or empty when none) and whether it is to be drawn (pitchDisp 0: not drawn).
 */
public class RealPitchEntity implements BaseEntity {
    public String hash = "";
    public long userId;
    public long position;
    public long offset;
    public int accuracy;
    public int pitchDisp;
    public String scoreGrade = "";

    public String getScoreGrade() {
        return scoreGrade;
    }
}
