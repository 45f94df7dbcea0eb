package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PlayStatusEntity implements BaseEntity {
    private int authenResult;
    private String authenToken;
    private String imgPath;
    private int signStatu;
    private String clanName;
    private int signGray;
    private long preSetSongCount;
    private int userIdentity;
    private String authenMsg;

    public int getAuthenResult() {
        return authenResult;
    }

    public String getAuthenToken() {
        return authenToken;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getSignStatu() {
        return signStatu;
    }

    public String getClanName() {
        return clanName;
    }

    public int getSignGray() {
        return signGray;
    }

    public long getPreSetSongCount() {
        return preSetSongCount;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public String getAuthenMsg() {
        return authenMsg;
    }
}
