package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 电台类
 */

public class RadioStationInfo implements BaseEntity {

    /** 主播状态  直播状态 ent_status=(0|1|2|3) 0 未开播 1 直播中 2 正在录播 3 正在回放 */
    public long liveStatus;

    public long kugouId;
    public String nickname = "";
    public String userLogo = "";
    public long roomId;

    /** 联合radio_room分辨电台直播时不同情况下的状态处理 */
    /** 电台直播房间 (0:无, 1:有） */
    public long radioRoom;
    /** 潜规则一下 0 聊天背景，1 电台背景 */
    public int type;
    /** 当前电台正在直播的歌曲信息 */
    public RSSongInfo playingSong;

    /**
     * Only radioRoom exactly 1 counts. The default 0 and any other value mean no radio room.
     */
    public boolean onRadioStation() {
        return radioRoom == 1L;
    }

    /**
     * True only when there is a radio room and type is also 1.
     */
    public boolean clearRadioStationScreen() {
        return onRadioStation() && (type == 1);
    }

}
