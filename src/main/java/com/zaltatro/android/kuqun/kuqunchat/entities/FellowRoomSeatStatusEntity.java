/*
 * A plain data holder for a seat status snapshot: a countdown, title, status code, current time, a
 * star name and a list of per-user entries. Each entry holds an id, a vote count and an extra
 * title. Both classes implement BaseEntity and override toString to print every field.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class FellowRoomSeatStatusEntity implements BaseEntity {

    /**
     * One entry of userInfoList, holding public fields that are read and written directly.
     */
    public static class FellowUserInfo implements BaseEntity {
        public long kugouId;
        public long vote;
        public String userExtraTitle;

        @Override
        public String toString() {
            return "FellowUserInfo{" +
                    "kugouId=" + kugouId +
                    ", vote=" + vote +
                    ", userExtraTitle='" + userExtraTitle + '\'' +
                    '}';
        }
    }

    public long countDown;
    public String title;
    public long status;
    public long currTime;
    public String fellowStarName;
    /**
     * Can be null, in which case toString prints "null". Otherwise the list prints each element
     * through FellowUserInfo.toString.
     */
    public List<FellowUserInfo> userInfoList;

    @Override
    public String toString() {
        return "FellowRoomSeatStatusEntity{" +
                "countDown=" + countDown +
                ", title='" + title + '\'' +
                ", status=" + status +
                ", currTime=" + currTime +
                ", fellowStarName='" + fellowStarName + '\'' +
                ", userInfoList=" + userInfoList +
                '}';
    }
}
