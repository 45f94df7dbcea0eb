package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean.OcRankBean;

import java.util.List;

/**
 * The official channel's team ranking; a null list means it could not be loaded.
 */
public class OcRankListEvent implements BaseMarker {
    public List<OcRankBean> rankList;

    public OcRankListEvent(List<OcRankBean> rankList) {
        this.rankList = rankList;
    }
}
