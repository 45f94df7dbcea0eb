/*
 * Holds one hour board of stars and turns its int flags into boolean getters: UserEntity's status,
 * isRadioRoom and isVideoPartyRoom count only when exactly 1. The star's singer getters read
 * through its VerifyInfo, so a star without verify info is not an official singer and has no
 * singer ext. Fans carries the top fan's own verify info the same way.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.util.List;

/**
 * The hour rank of stars by star light: each star with its room, live state and singer verify
 * info, and the fan who gave the star the most.
 */
public class HourRankListEntity implements BaseEntity {
    /**
     * No initializer, so it stays null when the answer has no list; check it before iterating.
     */
    public List<UserEntity> list;

    public static class UserEntity implements BaseEntity {
        public long userId;
        public long kugouId;
        public int roomId;
        public String nickName = "";
        public String userLogo = "";
        public int rank;
        public long cost;
        public int level;
        /** 1 while the star is live. */
        public int status;
        /**
         * The int fields isRadioRoom and isVideoPartyRoom share names with the boolean methods
         * below; Java keeps fields and methods apart, so user.isRadioRoom is the int and
         * user.isRadioRoom() the flag.
         */
        public int isRadioRoom;
        public int isVideoPartyRoom;
        public boolean isFollow;
        public String starTeamFrame = "";
        public Fans fans;
        public VerifyInfo verifyInfo;

        public long getKugouId() {
            return kugouId;
        }

        public int getRoomId() {
            return roomId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public int getRank() {
            return rank;
        }

        public long getCost() {
            return cost;
        }

        /**
         * Any status other than 1, such as 0 or 2, reads as not live.
         */
        public boolean isLiving() {
            return status == 1;
        }

        public boolean isRadioRoom() {
            return isRadioRoom == 1;
        }

        public boolean isVideoPartyRoom() {
            return isVideoPartyRoom == 1;
        }

        public Fans getFans() {
            return fans;
        }

        public VerifyInfo getVerifyInfo() {
            return verifyInfo;
        }

        /**
         * Safe on null: false when verifyInfo is null, otherwise true only when its
         * isOfficialSinger is exactly 1.
         */
        public boolean isOfficialSinger() {
            return verifyInfo != null && verifyInfo.isOfficialSinger();
        }

        /**
         * Returns null both when verifyInfo is null and when it has no singerExt, so callers can't
         * tell the two apart.
         */
        public SingerExtEntity getSingerExt() {
            return verifyInfo == null ? null : verifyInfo.getSingerExt();
        }
    }

    /** The fan who gave the star the most in the hour. */
    public static class Fans implements BaseEntity {
        public String nickName = "";
        public String userLogo = "";
        public long cost;
        /**
         * The top fan's own verify info, apart from the star's; Fans has no null-safe helper, so
         * callers check getVerifyInfo() for null themselves.
         */
        public VerifyInfo verifyInfo;

        public String getNickName() {
            return nickName;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public long getCost() {
            return cost;
        }

        public VerifyInfo getVerifyInfo() {
            return verifyInfo;
        }
    }

    public static class VerifyInfo implements BaseEntity {
        public int isOfficialSinger;
        public SingerExtEntity singerExt;

        public boolean isOfficialSinger() {
            return isOfficialSinger == 1;
        }

        public SingerExtEntity getSingerExt() {
            return singerExt;
        }
    }
}
