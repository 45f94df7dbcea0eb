/*
 * Carries a list of OcRankBean entries; the constructor keeps the caller's list reference, so
 * later changes to that list show through this event.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean.OcRankBean;

import java.util.List;

public class OcRankEvent implements BaseMarker {
    public List<OcRankBean> rankList;


    public OcRankEvent(List<OcRankBean> rankList) {
        this.rankList = rankList;
    }
}
