/*
 * Base class that holds only roomId, which defaults to 0 when absent.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 玩一玩广场列表里的一个房间条目；进房时整张列表交给直播间用于上下滑切房
 */
public class MPSquareRoomItem implements BaseEntity {
    public long roomId;
}
