package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Headline of a song the user ordered from the star.
 */
public class StarSongHintEntity extends HeadlineEntity {
    public String songName = "";
    public String starNickName = "";
    public String userNickName = "";
}
