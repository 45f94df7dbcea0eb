package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the stars whose fan team (little guard) the current user joined.
 */
public class LittleGuardListEntity implements BaseEntity {
    public int totalPage;
    public List<StarLittleGuard> guardList;

    public static class StarLittleGuard implements BaseEntity {
        public long userId;
        public long kugouId;
        public long roomId;
        public String nickName = "";
        public String userlogo = "";
        /** Expiry time in seconds. */
        public long endTime;
        /** 1 when the membership has expired. */
        public int expireStatus;
        /** 1 when growth is stopped; endTime then gives the remaining days. */
        public int stopStatus;
        public int renewalFees;
        public boolean unionVipRenewFlag;
        public String unionVipRenewTips = "";
        public int roomStatus;
        public int plateId;
        public int intimacyLevel;
        public String fanGroupName = "";

        // list state only, never sent by the server
        public transient boolean isShowTitle;
        public transient boolean mSelected;

        public boolean isExpired() {
            return expireStatus == 1;
        }

        /** A star with its own plate shows it; otherwise only the fan-group name is shown. */
        public boolean isShowPlate() {
            return plateId > 0;
        }
    }
}
