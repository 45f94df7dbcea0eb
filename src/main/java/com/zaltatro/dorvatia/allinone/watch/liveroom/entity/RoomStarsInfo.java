package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * The stars of the room a report is made from: the room's own star and, during a PK, the guest
 * star on the other side (guestStarId 0 when there is none). Ids are user ids. The report page
 * lets the user pick which of the two rooms is reported.
 */
public class RoomStarsInfo implements Parcelable {
    public long starId;
    public String starName = "";
    public long guestStarId;
    public String guestStarName = "";

    public RoomStarsInfo() {
    }

    protected RoomStarsInfo(Parcel in) {
        starId = in.readLong();
        starName = in.readString();
        guestStarId = in.readLong();
        guestStarName = in.readString();
    }

    /** The stars of the room being watched now. */
    public static RoomStarsInfo getCurrentRoomStarsInfo() {
        RoomStarsInfo info = new RoomStarsInfo();
        info.starId = LiveRoomInOneStaticCache.getStarUserId();
        info.starName = LiveRoomInOneStaticCache.getStarNickName();
        info.guestStarId = LiveRoomInOneStaticCache.getPkOpponentUserId();
        info.guestStarName = LiveRoomInOneStaticCache.getPkOpponentNickName();
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(starId);
        dest.writeString(starName);
        dest.writeLong(guestStarId);
        dest.writeString(guestStarName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomStarsInfo> CREATOR = new Creator<RoomStarsInfo>() {
        @Override
        public RoomStarsInfo createFromParcel(Parcel in) {
            return new RoomStarsInfo(in);
        }

        @Override
        public RoomStarsInfo[] newArray(int size) {
            return new RoomStarsInfo[size];
        }
    };
}
