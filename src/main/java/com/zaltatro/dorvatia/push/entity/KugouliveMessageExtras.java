package com.zaltatro.dorvatia.push.entity;

/**
 * The extras of a push message that leads into a concert live (KEY_ENTER_KUGOU_LIVE_MSG), parsed
 * from its json by Gson.
 */
public class KugouliveMessageExtras {
    private int type;
    private String concertId;
    private String concertType;
    private String liveType;
    private String h5Url;

    public int getType() {
        return type;
    }

    public String getConcertId() {
        return concertId;
    }

    public String getConcertType() {
        return concertType;
    }

    public String getLiveType() {
        return liveType;
    }

    public String getH5Url() {
        return h5Url;
    }
}
