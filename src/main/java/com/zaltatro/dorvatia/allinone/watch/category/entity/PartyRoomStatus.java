/*
 * Carries one party room's state between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same eight fields in the same order, and CREATOR
 * rebuilds instances through that constructor. A string written as null is read back as null, so
 * the "" defaults hold only for objects built with the no-argument constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The party room a star is in (or last ran): its room, how it shows on cards and whether the
 * party is on now (status 1).
 */
public class PartyRoomStatus implements BaseEntity, Parcelable {
    /**
     * isPartting tests only this value, so a status of 0, 2 or anything else counts as not
     * partying.
     */
    public static final int STATUS_PARTYING = 1;

    public int roomId;
    public int status;
    public String roomName = "";
    public String roomNotice = "";
    public String logo = "";
    public String tagName = "";
    public String url = "";
    public int onlineUserNum;

    public PartyRoomStatus() {
    }

    /**
     * Reads in the order writeToParcel writes: roomId, status, the five strings, then
     * onlineUserNum; moving a field on one side only shifts every later field.
     */
    protected PartyRoomStatus(Parcel in) {
        roomId = in.readInt();
        status = in.readInt();
        roomName = in.readString();
        roomNotice = in.readString();
        logo = in.readString();
        tagName = in.readString();
        url = in.readString();
        onlineUserNum = in.readInt();
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * For example, status 1 returns true, and status 0 or 2 returns false.
     */
    public boolean isPartting() {
        return status == STATUS_PARTYING;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomId);
        dest.writeInt(status);
        dest.writeString(roomName);
        dest.writeString(roomNotice);
        dest.writeString(logo);
        dest.writeString(tagName);
        dest.writeString(url);
        dest.writeInt(onlineUserNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild this type from a Parcel, through the protected constructor.
     */
    public static final Creator<PartyRoomStatus> CREATOR = new Creator<PartyRoomStatus>() {
        @Override
        public PartyRoomStatus createFromParcel(Parcel in) {
            return new PartyRoomStatus(in);
        }

        @Override
        public PartyRoomStatus[] newArray(int size) {
            return new PartyRoomStatus[size];
        }
    };
}
