package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Has no constructor; senders fill the public fields directly.
 */
public class RoomRankInfoEvent implements BaseMarker {
    public long totalValue;
    public long score;
    public long count;
    public int level;
    public boolean expanded = false;
    public boolean visible = true;
    /**
     * Starts at -1, so an unset rank can be told apart from any rank of zero or above.
     */
    public int rank = -1;
    public int status;
    public int type;

    public int position;

    public long time;
    public long endTime;

    /**
     * The String fields start as a single space, so they are never null before being assigned.
     */
    public String avatar = " ";
    public String link = " ";
    public String title = " ";
    public String subtitle = " ";
    public String remark = " ";
    public int sortOrder;

    /*
     * Level-up (rank) announcements: type 1 from chat cmd 100 (a receiver reached rich level 26 or
     * more), type 2 from cmd 301206 (sender and receiver data); the upgrade views read the rest.
     */
    public long kugouId;
    public long userId;
    public long userKugouId;
    public long fromKugouId;
    public long receiverId;
    public long roomId;
    public int roomType;
    public long starKugouId;
    public long starUserId;
    public long targetKugouId;
    public long targetUserId;
    public String nickName;
    public String logo;
    public String userLogo;
    public String starLogo;
    public String targetName;
    public String targetLogo;
    public String toNickName;
    public String toLogo;
    public String levelName;
    public String levelDesc;
    /** 0 user level, 1 fans level. */
    public int fansType;
    public long fansValue;
    /** What tapping the announcement opens: 0 the user card, 1 and 2 a room. */
    public int jumpType;
    /** Shown on every room of the site, not only the current one. */
    public boolean global;
    public boolean forceShow;
    public boolean playbackFlag;
}
