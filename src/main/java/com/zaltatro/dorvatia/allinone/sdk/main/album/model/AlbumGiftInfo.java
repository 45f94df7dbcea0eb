package com.zaltatro.dorvatia.allinone.sdk.main.album.model;

/**
 * An album gift that was sent in a room, handed to the album panel: the album, how many were
 * sent, how it looks, and the room and Kugou id it was sent from.
 */
public class AlbumGiftInfo {
    public String albumId;
    public int num;
    public String name;
    public String image;
    public String imageTrans;
    public String remark;
    public String extra;
    public long roomId;
    public long kugouId;
}
