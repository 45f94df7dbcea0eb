package com.zaltatro.dorvatia.modul.playlist;

/**
 * One playable card of a list, as the list player and the exposure reports take it: the room it
 * shows, the card's view and place in the list, and the preview stream of the room.
 */
public class PlaylistItemInfo {

    public long roomId;

    /**
     * 1 for a room live from PC, 2 for any other.
     */
    public int liveType;

    public PlaylistItemView itemView;

    public int position;

    public int spanIndex;

    public int categoryId;

    public String tag;

    /**
     * The page the card is listed on.
     */
    public int sourceType;

    public boolean isVoice;

    public boolean isLive = true;

    /**
     * False for a card that may not be played (a room in PK).
     */
    public boolean playable = true;

    public boolean autoPlay = true;

    public boolean muted = true;

    /**
     * The share of the card that must be visible before it counts as exposed; 0 for any.
     */
    public float ratio;

    public String videoId;

    /**
     * The id of the item the card was made from (a short video's id).
     */
    public String sourceId;

    public String streamKey;

    public String videoCover;

    public String originVideoCover;

    public String videoCoverHash;

    public String originVideoCoverHash;

    public String lowVideoCover;

    public String lowVideoCoverHash;

    public int videoCoverPlayPriority;

    public String recomJson;

    public void setVideoCovers(String videoCover, String originVideoCover) {
        this.videoCover = videoCover;
        this.originVideoCover = originVideoCover;
    }
}
