package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What is being sung or played in a room right now, as the room song request returns it: the
 * song, whether the star sings, plays an instrument or plays in a band, and the icons to show.
 */
public class ISong implements BaseEntity {
    private int roomId;
    private String songName = "";
    private String instrumentName = "";
    private String instrumentUrl = "";
    private int isBand;
    private int isInstrument;
    private int isSing;
    private String albumIconUrl = "";
    private String playIconUrl = "";
    private String singIconUrl = "";

    public int getRoomId() {
        return roomId;
    }

    public String getSongName() {
        return songName;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public String getInstrumentUrl() {
        return instrumentUrl;
    }

    public int getIsBand() {
        return isBand;
    }

    public int getIsInstrument() {
        return isInstrument;
    }

    public int getIsSing() {
        return isSing;
    }

    public String getAlbumIconUrl() {
        return albumIconUrl;
    }

    public String getPlayIconUrl() {
        return playIconUrl;
    }

    public String getSingIconUrl() {
        return singIconUrl;
    }
}
