package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A room recommended in play-together. dataType says how it opens: 0 by its tab (extInfo holds
 * the tab's JSON), 1 a live room, 2 the play-together tab. labelMap holds the labels shown on its
 * cover.
 */
public class PlayRecomRoomEntity implements BaseEntity {
    public long roomId;
    public int dataType;
    public int tabId;
    public String bizType = "";
    public String extInfo = "";
    public int referId;
    public String coverUrl = "";
    public String starName = "";
    public String gameName = "";
    public String videoUrl = "";
    public String videoHash = "";
    /** 1 when the viewer follows the star. */
    public int follow;
    public int rangeType;
    /** Fixed place of the room in its list, or -1. */
    public int fixedPosition = -1;
    public PlayLabelMapEntity labelMap;
}
