/*
 * Carries one user's live, online, party and ys status for the message center and moves it between
 * Android components as a Parcelable. writeToParcel sends the fields out and
 * CREATOR.createFromParcel rebuilds them. Both must use the same order and the same types, or
 * every later field is read wrong. isLiveAndOnLineEmpty and isOnParty read the restored fields.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class MsgCenterStatusEntity implements Parcelable, BaseEntity {
    public int liveStatus;
    public int onlineStatus;
    public int roomId;
    public int partyRoomId;
    public int partyStatus;
    public int ysStatus;

    public long intimacy;
    public int fansType;
    public int ysKugouId;
    public String liveText = "";
    public String liveImage = "";

    /**
     * True only when liveStatus, onlineStatus, roomId, ysStatus and ysKugouId are all zero. The
     * party fields, intimacy and fansType are not checked, so a party-only status still counts as
     * empty.
     */
    public boolean isLiveAndOnLineEmpty() {
        return liveStatus == 0 && onlineStatus == 0 && roomId == 0 && ysStatus == 0 && ysKugouId == 0;
    }

    /**
     * Both values must be positive: partyStatus 1 with partyRoomId 0 gives false.
     */
    public boolean isOnParty() {
        return partyStatus > 0 && partyRoomId > 0;
    }

    @Override
    public String toString() {
        return "MsgCenterStatusEntity{" +
                "liveStatus=" + liveStatus +
                ", onlineStatus=" + onlineStatus +
                ", roomId=" + roomId +
                ", partyStatus=" + partyStatus +
                ", partyRoomId=" + partyRoomId +
                '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel format, and intimacy is the only long. A new field has to be added
     * at the same position here and in createFromParcel.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.liveStatus);
        parcel.writeInt(this.onlineStatus);
        parcel.writeInt(this.roomId);
        parcel.writeInt(this.partyStatus);
        parcel.writeInt(this.partyRoomId);
        parcel.writeLong(this.intimacy);
        parcel.writeInt(this.fansType);
        parcel.writeString(liveText);
        parcel.writeInt(this.ysStatus);
        parcel.writeInt(this.ysKugouId);
        parcel.writeString(liveImage);
    }

    public static final Creator<MsgCenterStatusEntity> CREATOR = new Creator<MsgCenterStatusEntity>() {
        public MsgCenterStatusEntity createFromParcel(Parcel parcel) {
            MsgCenterStatusEntity entity = new MsgCenterStatusEntity();
            entity.liveStatus = parcel.readInt();
            entity.onlineStatus = parcel.readInt();
            entity.roomId = parcel.readInt();
            entity.partyStatus = parcel.readInt();
            entity.partyRoomId = parcel.readInt();
            entity.intimacy = parcel.readLong();
            entity.fansType = parcel.readInt();
            // readString can return null, which replaces the empty-string default from the field
            // initializer.
            entity.liveText = parcel.readString();
            entity.ysStatus = parcel.readInt();
            entity.ysKugouId = parcel.readInt();
            entity.liveImage = parcel.readString();
            return entity;
        }

        public MsgCenterStatusEntity[] newArray(int i) {
            return new MsgCenterStatusEntity[i];
        }
    };
}
