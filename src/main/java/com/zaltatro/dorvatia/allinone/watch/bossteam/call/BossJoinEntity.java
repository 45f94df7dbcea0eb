/*
 * Carries a boss-group join message with four fields (a user id, the group id, the group name and
 * a nickname) and lets it travel through Android Parcels.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class BossJoinEntity implements Parcelable, BaseEntity {
    public long kugouId;
    public long bossGroupId;
    public String bossGroupName;
    public String masterNickname;

    public BossJoinEntity() {
    }

    /**
     * Reads the two longs and then the two strings in exactly the order writeToParcel writes them.
     * Swapping either side would scramble every value.
     */
    protected BossJoinEntity(Parcel in) {
        kugouId = in.readLong();
        bossGroupId = in.readLong();
        bossGroupName = in.readString();
        masterNickname = in.readString();
    }

    public static final Creator<BossJoinEntity> CREATOR = new Creator<BossJoinEntity>() {
        @Override
        public BossJoinEntity createFromParcel(Parcel in) {
            return new BossJoinEntity(in);
        }

        @Override
        public BossJoinEntity[] newArray(int size) {
            return new BossJoinEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(kugouId);
        dest.writeLong(bossGroupId);
        dest.writeString(bossGroupName);
        dest.writeString(masterNickname);
    }
}
