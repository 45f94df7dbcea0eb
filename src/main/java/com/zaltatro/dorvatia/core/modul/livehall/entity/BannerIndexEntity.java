package com.zaltatro.dorvatia.core.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One banner of the home page, as the server sends it: what a click opens (type with its room,
 * url or short-video target) and what the banner shows (image, titles, button).
 */
public class BannerIndexEntity implements BaseEntity {
    /** The banner's id in the click statistics. */
    private int focusId;
    /**
     * What a click opens: 1 room, 2 and 12 H5, 3, 6 and 7 short video pages, 4 room by kugou id,
     * 8 song square, 9 topic, 10 tab switch, 11 opus, 13 song list, 17 digital market, 18 custom
     * scheme.
     */
    private int type;
    private String image = "";
    private String title = "";
    private String subTitle = "";
    private String buttonTitle = "";
    private String url = "";
    private long roomId;
    private long kugouId;
    private int streamType;
    private int liveMode;
    private int isPk;
    private int officialChoiceId;
    private long concertId;
    private int concertType;

    public int getFocusId() {
        return focusId;
    }

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getUrl() {
        return url;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public int getIsPk() {
        return isPk;
    }

    public int getOfficialChoiceId() {
        return officialChoiceId;
    }

    public long getConcertId() {
        return concertId;
    }

    public int getConcertType() {
        return concertType;
    }
}
