/*
 * Carries one account's live-platform profile between screens. The fields are public and also have
 * getters. The Parcel constructor and writeToParcel move the seven fields in one fixed order, and
 * CREATOR lets Android rebuild the object from a Parcel.
 */
package com.zaltatro.dorvatia.core.modul.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The live-platform profile of one account in the multi-account list: id, name, avatar, levels,
 * fans and the account's remark (accountTips).
 */
public class FxMultiAccountEntity implements BaseEntity, Parcelable {
    public long kugouId;
    /**
     * The string fields start as empty text, but a null written to a Parcel reads back as null, so
     * after unparceling they may be null.
     */
    public String nickName = "";
    public String userLogo = "";
    public int richLevel;
    public int starLevel;
    public long fansCount;
    public String accountTips = "";

    public long getKugouId() {
        return kugouId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public long getFansCount() {
        return fansCount;
    }

    public String getAccountTips() {
        return accountTips;
    }

    public FxMultiAccountEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected FxMultiAccountEntity(Parcel in) {
        kugouId = in.readLong();
        nickName = in.readString();
        userLogo = in.readString();
        richLevel = in.readInt();
        starLevel = in.readInt();
        fansCount = in.readLong();
        accountTips = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(kugouId);
        dest.writeString(nickName);
        dest.writeString(userLogo);
        dest.writeInt(richLevel);
        dest.writeInt(starLevel);
        dest.writeLong(fansCount);
        dest.writeString(accountTips);
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name to create instances from a Parcel.
     */
    public static final Creator<FxMultiAccountEntity> CREATOR = new Creator<FxMultiAccountEntity>() {
        @Override
        public FxMultiAccountEntity createFromParcel(Parcel in) {
            return new FxMultiAccountEntity(in);
        }

        @Override
        public FxMultiAccountEntity[] newArray(int size) {
            return new FxMultiAccountEntity[size];
        }
    };
}
