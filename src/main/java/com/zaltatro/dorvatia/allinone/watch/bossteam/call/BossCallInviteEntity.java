/*
 * Holds a boss-group call invite: the invite id, group id and name, and the inviting manager's two
 * ids, nickname, rank value and role. It is Parcelable so it can pass between Android components.
 * Its fields and Parcel order match the first eight of BossAdminInviteEntity, which adds a member
 * count and another level value.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 老板团战召集令消息体
 */

public class BossCallInviteEntity implements Parcelable, BaseEntity {
    public String inviteId;
    public long bossGroupId;
    public String bossGroupName;
    public long managerKugouId;
    public long managerUserId;
    public String managerNickname;
    public int managerRichLevel;
    public int managerRole;

    public BossCallInviteEntity() {
    }

    /**
     * Read order must mirror writeToParcel field for field. A mismatch silently shifts all later
     * values.
     */
    protected BossCallInviteEntity(Parcel in) {
        inviteId = in.readString();
        bossGroupId = in.readLong();
        bossGroupName = in.readString();
        managerKugouId = in.readLong();
        managerUserId = in.readLong();
        managerNickname = in.readString();
        managerRichLevel = in.readInt();
        managerRole = in.readInt();
    }

    public static final Creator<BossCallInviteEntity> CREATOR = new Creator<BossCallInviteEntity>() {
        @Override
        public BossCallInviteEntity createFromParcel(Parcel in) {
            return new BossCallInviteEntity(in);
        }

        @Override
        public BossCallInviteEntity[] newArray(int size) {
            return new BossCallInviteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // New fields have to be appended here and in the Parcel constructor at the same position.
        dest.writeString(inviteId);
        dest.writeLong(bossGroupId);
        dest.writeString(bossGroupName);
        dest.writeLong(managerKugouId);
        dest.writeLong(managerUserId);
        dest.writeString(managerNickname);
        dest.writeInt(managerRichLevel);
        dest.writeInt(managerRole);
    }
}
