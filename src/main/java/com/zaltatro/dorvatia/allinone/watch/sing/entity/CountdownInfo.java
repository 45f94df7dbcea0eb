package com.zaltatro.dorvatia.allinone.watch.sing.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A countdown before the star sings a song: the song and the seconds left (0 or less when it
 * is over).
 */
public class CountdownInfo implements BaseEntity {
    private String songName = "";
    private int remainSeconds;

    public String getSongName() {
        return songName;
    }

    public int getRemainSeconds() {
        return remainSeconds;
    }
}
