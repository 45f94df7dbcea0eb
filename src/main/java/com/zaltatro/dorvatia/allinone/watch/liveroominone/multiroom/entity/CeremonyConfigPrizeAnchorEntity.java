/*
 * Response model for the send-gift configuration: a list of target anchors, each identified by
 * kugou id, user id, room id and nickname.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CeremonyConfigPrizeAnchorEntity implements BaseEntity {
    public List<TargetAnchor> targetList = new ArrayList<>();

    public static class TargetAnchor implements BaseEntity {
        public long kugouId;
        public long userId;
        public int roomId;
        public String nickName = "";
    }
}
