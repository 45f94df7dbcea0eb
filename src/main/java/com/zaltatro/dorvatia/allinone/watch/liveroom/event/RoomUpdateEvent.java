package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Every field is public and mutable.
 */
public class RoomUpdateEvent implements BaseMarker {
    public String title;
    public int type;
    public String cover;
    public String link;
    public String desc;
    public long startTime;
    public long endTime;

    /** Set by the album-gift form: the album, the number of gifts sent and the room they went to. */
    public long albumId;
    public int giftCount;
    public String giftName;
    public String giftImage;
    public String image;
    public long roomId;
    public long starKugouId;

    /**
     * Values are stored as given. Nothing checks that startTime is not after endTime, or that the
     * strings are non-null.
     */
    public RoomUpdateEvent(String title, int type, String cover, String link, String desc, long startTime, long endTime) {
        this.title = title;
        this.type = type;
        this.cover = cover;
        this.link = link;
        this.desc = desc;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * A combo of album gifts ended in a room: giftCount gifts of the album's gift were sent to the
     * star of roomId.
     */
    public RoomUpdateEvent(long albumId, int giftCount, String giftName, String giftImage, String image, long roomId,
                           long starKugouId) {
        this.albumId = albumId;
        this.giftCount = giftCount;
        this.giftName = giftName;
        this.giftImage = giftImage;
        this.image = image;
        this.roomId = roomId;
        this.starKugouId = starKugouId;
    }
}
