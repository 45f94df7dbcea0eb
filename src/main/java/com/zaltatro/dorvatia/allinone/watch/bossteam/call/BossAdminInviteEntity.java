/*
 * Holds the payload of a boss-group admin invite (invite id, group id and name, the inviting
 * manager's ids, nickname, rank values and role, plus a member count and one more level value) and
 * makes it Parcelable. The Parcel constructor and writeToParcel must list the same ten fields in
 * the same order and with the same read and write types.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 老板团管邀请-消息体
 */

public class BossAdminInviteEntity implements Parcelable, BaseEntity {
    public String inviteId;
    public long bossGroupId;
    public String bossGroupName;
    public long managerKugouId;
    public long managerUserId;
    public String managerNickname;
    public int managerRichLevel;
    public int managerRole;
    public int memberCount;
    public int arliveRichLevel;

    public BossAdminInviteEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving or dropping one read
     * shifts every later value, so a long could be read as ints or a string misread.
     */
    protected BossAdminInviteEntity(Parcel in) {
        inviteId = in.readString();
        bossGroupId = in.readLong();
        bossGroupName = in.readString();
        managerKugouId = in.readLong();
        managerUserId = in.readLong();
        managerNickname = in.readString();
        managerRichLevel = in.readInt();
        managerRole = in.readInt();
        memberCount = in.readInt();
        arliveRichLevel = in.readInt();
    }

    public static final Creator<BossAdminInviteEntity> CREATOR = new Creator<BossAdminInviteEntity>() {
        @Override
        public BossAdminInviteEntity createFromParcel(Parcel in) {
            return new BossAdminInviteEntity(in);
        }

        @Override
        public BossAdminInviteEntity[] newArray(int size) {
            return new BossAdminInviteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the class must be appended here and in the Parcel constructor at the
        // same position.
        dest.writeString(inviteId);
        dest.writeLong(bossGroupId);
        dest.writeString(bossGroupName);
        dest.writeLong(managerKugouId);
        dest.writeLong(managerUserId);
        dest.writeString(managerNickname);
        dest.writeInt(managerRichLevel);
        dest.writeInt(managerRole);
        dest.writeInt(memberCount);
        dest.writeInt(arliveRichLevel);
    }
}
