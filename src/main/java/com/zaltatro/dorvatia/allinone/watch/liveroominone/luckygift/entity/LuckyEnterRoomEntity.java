package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineMvListBean;

/** The lucky gift room, held by LuckyGiftManager as the MV list entry of the offline room. */
public class LuckyEnterRoomEntity extends OfflineMvListBean.MvListBean implements BaseEntity {
    public int roomId;
    public int isDualNew;
    public int showEnter;
    public int roomType;
    private long actorKugouId;
    private String coverUrl;

    public long getActorKugouId() {
        return actorKugouId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
