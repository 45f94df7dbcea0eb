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
}
