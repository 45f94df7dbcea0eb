/*
 * Holds the stars the current user guards as GuardianItem rows that Android can pass between
 * components through a Parcel. writeToParcel writes fifteen fields and the Parcel constructor
 * reads them back in the same order, so both must change together. The two list-state flags are
 * not written, so a rebuilt item always has them false.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The stars the current user guards, one GuardianItem per star.
 */
public class MyGuardianEntity implements BaseEntity {

    public static class GuardianItem implements BaseEntity, Parcelable {
        public String userId = "";
        public String recUserId = "";
        public long kugouId;
        public String roomId = "";
        public String nickName = "";
        public String userLogo = "";
        public int starLevel;
        public int roomStatus;
        /** 1 when the guard has expired. */
        public int expire;
        public String endTime = "";
        /** "1" for an annual-fee guard. */
        public String annualFee = "";
        public String annualFeeEndTime = "";
        public int plateId;
        public int intimacyLevel;
        public String fanGroupName = "";

        // list state only, never sent by the server
        public transient boolean isShowTitle;
        public transient boolean mSelected;

        public GuardianItem() {
        }

        /**
         * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field in
         * only one of the two shifts every later read, so later fields get the wrong values.
         */
        protected GuardianItem(Parcel in) {
            userId = in.readString();
            recUserId = in.readString();
            kugouId = in.readLong();
            roomId = in.readString();
            nickName = in.readString();
            userLogo = in.readString();
            starLevel = in.readInt();
            roomStatus = in.readInt();
            expire = in.readInt();
            endTime = in.readString();
            annualFee = in.readString();
            annualFeeEndTime = in.readString();
            plateId = in.readInt();
            intimacyLevel = in.readInt();
            fanGroupName = in.readString();
        }

        /**
         * Only the value 1 counts as expired; 0 or any other value reads as still active.
         */
        public boolean isExpired() {
            return expire == 1;
        }

        /** A star with its own plate shows it; otherwise only the fan-group name is shown. */
        public boolean isShowPlate() {
            return plateId > 0;
        }

        /**
         * Returns 0 because the item writes no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The flags are not used; only the field order matters, and it must match the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(recUserId);
            dest.writeLong(kugouId);
            dest.writeString(roomId);
            dest.writeString(nickName);
            dest.writeString(userLogo);
            dest.writeInt(starLevel);
            dest.writeInt(roomStatus);
            dest.writeInt(expire);
            dest.writeString(endTime);
            dest.writeString(annualFee);
            dest.writeString(annualFeeEndTime);
            dest.writeInt(plateId);
            dest.writeInt(intimacyLevel);
            dest.writeString(fanGroupName);
        }

        /**
         * The platform uses this to rebuild an item through the protected constructor and to
         * allocate arrays of items of the requested size.
         */
        public static final Creator<GuardianItem> CREATOR = new Creator<GuardianItem>() {
            @Override
            public GuardianItem createFromParcel(Parcel in) {
                return new GuardianItem(in);
            }

            @Override
            public GuardianItem[] newArray(int size) {
                return new GuardianItem[size];
            }
        };
    }
}
