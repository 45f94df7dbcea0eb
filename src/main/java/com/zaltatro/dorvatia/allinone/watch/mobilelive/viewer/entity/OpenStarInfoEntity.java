/*
 * Holds a star's profile fields as public, mutable values and copies them through an Android
 * Parcel so they can be passed between components. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them. CREATOR lets the platform rebuild instances or
 * arrays from a Parcel.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenStarInfoEntity implements Parcelable {
    public boolean isOc;
    public String starNickName;
    public String starLogo;
    public long starKugouId;
    public long starUserId;
    public int starLevel;
    public int starRoomId;
    public boolean isFollowed; //是否已关注
    public int isSinger;
    public String locDynamicId;
    public boolean isSingerTimeMatch;
    public boolean isSpecialFollowed;

    public OpenStarInfoEntity() {
        isSingerTimeMatch = false;
        isSpecialFollowed = false;
    }

    /**
     * Leaves locDynamicId null and both match and special-follow flags false; callers must set
     * those fields directly afterwards.
     */
    public OpenStarInfoEntity(boolean isOc, String starNickName, String starLogo, long starKugouId, long starUserId, int starLevel, int starRoomId, boolean isFollowed, int isSinger) {
        isSingerTimeMatch = false;
        isSpecialFollowed = false;
        this.isOc = isOc;
        this.starNickName = starNickName;
        this.starLogo = starLogo;
        this.starKugouId = starKugouId;
        this.starUserId = starUserId;
        this.starLevel = starLevel;
        this.starRoomId = starRoomId;
        this.isFollowed = isFollowed;
        this.isSinger = isSinger;
    }

    /**
     * Reads in the same order writeToParcel writes. isOc and isFollowed come back from a byte,
     * where any non-zero value is true. The last two flags come from an int, where only 1 is true.
     * Reordering or retyping any read here without the same change in writeToParcel shifts every
     * later field.
     */
    protected OpenStarInfoEntity(Parcel in) {
        isSingerTimeMatch = false;
        isSpecialFollowed = false;
        isOc = in.readByte() != 0;
        starNickName = in.readString();
        starLogo = in.readString();
        starKugouId = in.readLong();
        starUserId = in.readLong();
        starLevel = in.readInt();
        starRoomId = in.readInt();
        isFollowed = in.readByte() != 0;
        isSinger = in.readInt();
        locDynamicId = in.readString();
        isSingerTimeMatch = in.readInt() == 1;
        isSpecialFollowed = in.readInt() == 1;
    }

    public static final Creator<OpenStarInfoEntity> CREATOR = new Creator<OpenStarInfoEntity>() {
        @Override
        public OpenStarInfoEntity createFromParcel(Parcel in) {
            return new OpenStarInfoEntity(in);
        }

        @Override
        public OpenStarInfoEntity[] newArray(int size) {
            return new OpenStarInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The booleans use two encodings: the first two are bytes and the last two are ints. The
     * Parcel constructor depends on exactly this layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOc ? 1 : 0));
        dest.writeString(starNickName);
        dest.writeString(starLogo);
        dest.writeLong(starKugouId);
        dest.writeLong(starUserId);
        dest.writeInt(starLevel);
        dest.writeInt(starRoomId);
        dest.writeByte((byte) (isFollowed ? 1 : 0));
        dest.writeInt(isSinger);
        dest.writeString(locDynamicId);
        dest.writeInt(isSingerTimeMatch ? 1 : 0);
        dest.writeInt(isSpecialFollowed ? 1 : 0);
    }
}
