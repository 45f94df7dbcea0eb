package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of GuideBrainProtocol: the banner rooms (info), or the info panel of one room
 * (brains), whether the guide is switched off (disable 1), and the seconds until the next poll.
 */
public class GuideBrainRoomListEntity implements BaseEntity {
    private int disable;
    private int intervalSecond;
    private List<GuideBrainRoomEntity> info = new ArrayList<>();
    private GuideBrainInfoEntity brains;

    public boolean isDisabled() {
        return disable == 1;
    }

    public int getIntervalSecond() {
        return intervalSecond;
    }

    public List<GuideBrainRoomEntity> getInfo() {
        return info;
    }

    public GuideBrainInfoEntity getBrains() {
        return brains;
    }
}
