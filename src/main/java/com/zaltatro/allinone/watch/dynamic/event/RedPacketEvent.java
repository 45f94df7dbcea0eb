package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * A red packet of one dynamic changed. type says which field of the packet value goes to
 * (fetch count, finished, received, receiver, expired), or TYPE_REPLACE to swap the whole packet.
 * needRefresh asks the lists to redraw after applying it.
 */
public class RedPacketEvent implements BaseMarker {
    public static final int TYPE_REPLACE = 0;
    public static final int TYPE_FETCH_COUNT = 1;
    public static final int TYPE_FINISHED = 2;
    public static final int TYPE_RECEIVED = 3;
    public static final int TYPE_IS_RECEIVER = 4;
    public static final int TYPE_EXPIRED = 5;
    public static final int TYPE_PERMISSION = 6;

    public final int type;
    public final String dynamicId;
    public final int value;
    public final boolean needRefresh;
    public final boolean isCurrentUser;
    public final boolean hasComment;
    public DynamicsDetailEntity.RedPacketEntity redPacket;

    public RedPacketEvent(int type, String dynamicId, int value, boolean needRefresh, boolean isCurrentUser) {
        this(type, dynamicId, value, needRefresh, isCurrentUser, false);
    }

    public RedPacketEvent(int type, String dynamicId, int value, boolean needRefresh, boolean isCurrentUser,
                          boolean hasComment) {
        this.type = type;
        this.dynamicId = dynamicId;
        this.value = value;
        this.needRefresh = needRefresh;
        this.isCurrentUser = isCurrentUser;
        this.hasComment = hasComment;
    }
}
