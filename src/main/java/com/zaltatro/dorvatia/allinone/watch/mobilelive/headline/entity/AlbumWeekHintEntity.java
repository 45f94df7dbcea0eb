package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Headline of the album week ranking: the gift, the album level reached and its pictures.
 */
public class AlbumWeekHintEntity extends HeadlineEntity {
    public String giftName = "";
    public String mobileImg = "";
    public int albumLevelNum;
    public String albumLevelLogo = "";
    public String albumLevelLogoForWeb = "";
}
