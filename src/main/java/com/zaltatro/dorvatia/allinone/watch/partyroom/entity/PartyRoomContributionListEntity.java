/*
 * Holds a contribution ranking: the ranked entries, a separate member entry, a total count and a
 * score switch that canShowScore returns as is. Entries expose public fields, and toString prints
 * the main fields for logging.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class PartyRoomContributionListEntity implements BaseEntity {
    public PartyRoomContributionEntity member;
    public List<PartyRoomContributionEntity> list = new ArrayList();
    public int totalCount;
    public boolean scoreSwitch = true;

    public boolean canShowScore() {
        return this.scoreSwitch;
    }

    /**
     * Creates a blank member up front, so callers can read member fields without a null check
     * unless the field is later replaced with null.
     */
    public PartyRoomContributionListEntity() {
        this.member = new PartyRoomContributionEntity();
    }

    public String toString() {
        return "PartyRoomContributionListEntity{totalCount=" + this.totalCount + ", list=" + this.list + ", member=" + this.member + '}';
    }

    public static class PartyRoomContributionEntity implements BaseEntity {
        public int age;
        public int level;
        public int levelSecond;
        public long memberId;
        public long memberIdSecond;
        public int rank;
        public int sex;
        public long value;
        public String logo = "";
        public String name = "";
        public String dressUrl = "";
        public String vipCardLevel = "";
        public String vipCardLevelUrl = "";

        /**
         * The output leaves out memberIdSecond and the vipCardLevel fields.
         */
        public String toString() {
            return "PartyRoomContributionEntity{memberId=" + this.memberId + ", value=" + this.value + ", level=" + this.level + ", levelSecond=" + this.levelSecond + ", rank=" + this.rank + ", logo='" + this.logo + "', name='" + this.name + "', dressUrl='" + this.dressUrl + "', sex=" + this.sex + ", age=" + this.age + '}';
        }
    }
}
