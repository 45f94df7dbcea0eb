package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import java.util.List;

/**
 * The gifts of the private-chat gift panel, split into pages (one list per page).
 */
public class C2CGiftListInfo implements BaseEntity {
    public List<List<GiftListInfo.GiftList>> lists;
}
