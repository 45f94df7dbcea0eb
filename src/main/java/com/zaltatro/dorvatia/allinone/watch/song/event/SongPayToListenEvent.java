/*
 * Carries one paid-listen order from the song list to the room's reward panel. The seven
 * constructor values are fixed once built. The order type defaults to "1" and the improve-view
 * flag defaults to false, and both can be changed afterwards through their setters.
 */
package com.zaltatro.dorvatia.allinone.watch.song.event;

/**
 * 付费听歌（打赏点歌）：从哪里发起、哪一单、哪首歌、哪个房间的哪位主播。
 */
public class SongPayToListenEvent {
    private final int from;
    private final String orderId;
    private final String songHash;
    private final String songName;
    private final String coverUrl;
    private final long roomId;
    private final long starKugouId;
    /** 订单类型，同点歌订单：1 点歌，2 指定歌曲 */
    private String orderType = "1";
    private boolean fromImproveSongOrderView;

    /**
     * Stores each argument as given, with no null or range checks. orderType keeps its default
     * until setOrderType is called.
     */
    public SongPayToListenEvent(int from, String orderId, String songHash, String songName, String coverUrl, long roomId, long starKugouId) {
        this.from = from;
        this.orderId = orderId;
        this.songHash = songHash;
        this.songName = songName;
        this.coverUrl = coverUrl;
        this.roomId = roomId;
        this.starKugouId = starKugouId;
    }

    public int getFrom() {
        return from;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSongHash() {
        return songHash;
    }

    public String getSongName() {
        return songName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getStarKugouId() {
        return starKugouId;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Any string, including null, is stored as is; it is not checked against the two documented
     * values.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public boolean isFromImproveSongOrderView() {
        return fromImproveSongOrderView;
    }

    /**
     * Pairs with isFromImproveSongOrderView.
     */
    public void setIsFromImproveSongOrderView(boolean fromImproveSongOrderView) {
        this.fromImproveSongOrderView = fromImproveSongOrderView;
    }
}
