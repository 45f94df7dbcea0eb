/*
 * Data carried by one room-duration report, built by EnterRoomDurationManager.buildEvent and
 * serialized to JSON by EnterRoomDurationReporter; stage 1, 2 and 3 mark entry, heartbeat and
 * exit.
 */
package com.zaltatro.android.kuqun.kuqunchat.duration;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 进房计时 上报数据结构
 */
public class EnterRoomDurationEvent implements BaseEntity {
    public String deviceNo; //手机id
    public String sid; //序列号
    public int stage; //阶段 1:进房,2:心跳,3:出房
    public int state; //用户状态：0未知，1房主不在线，2房主在线，3房主在线且自己在麦上
    public int order; //事件序号
    public long duration; //时长
    public int visibility; //1:在聊天页，2:不在聊天页，0:未知
    public long kugouId;

    public int roomId; //房间ID

    /**
     * Both retry counters are transient, so Java serialization skips them; the reporter resends
     * while currentRetryTime is below maxRetryTime, which the manager sets to 3 only for exit
     * events.
     */
    public transient int maxRetryTime = 0; //最大重试次数
    public transient int currentRetryTime = 0;//当前重试次数

    public int rpLoc;//访问位置：1或2，0:未知

    @Override
    public String toString() {
        return "EnterRoomDurationEvent{" +
                "deviceNo='" + deviceNo + '\'' +
                ", sid='" + sid + '\'' +
                ", stage=" + stage +
                ", state=" + state +
                ", order=" + order +
                ", duration=" + duration +
                ", visibility=" + visibility +
                ", kugouId=" + kugouId +
                ", roomId=" + roomId +
                ", maxRetryTime=" + maxRetryTime +
                ", currentRetryTime=" + currentRetryTime +
                ", rpLoc=" + rpLoc +
                '}';
    }
}
