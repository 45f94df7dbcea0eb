/*
 * Room id, star id, name and type as public fields; the numbers default to 0 and the name to null
 * when absent.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序所在的当前房间的信息（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.GameRoomInfoProtocol}
 * 的结果），原样交给小程序。
 */
public class MPGameRoomInfoEntity implements BaseEntity {
    public int roomId;
    public long starKugouId;
    public String roomName;
    public int roomType;
}
