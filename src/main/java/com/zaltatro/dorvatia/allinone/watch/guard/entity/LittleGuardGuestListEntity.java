package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the fan-team (little guard) memberships of the current user as a guest.
 */
public class LittleGuardGuestListEntity implements BaseEntity {
    public int totalPage;
    public List<GuestLittleGuard> list;

    public static class GuestLittleGuard implements BaseEntity {
        public long userId;
        public long kugouId;
        public long roomId;
        public String nickName = "";
        public String userLogo = "";
        public String endTime = "";
        public boolean expire;
        /** true when growth is stopped; validateDays then gives the remaining days. */
        public boolean isStop;
        public int validateDays;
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

        /** A star with its own plate shows it; otherwise only the fan-group name is shown. */
        public boolean isShowPlate() {
            return plateId > 0;
        }
    }
}
