package com.zaltatro.dorvatia.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user was moved out of a room: kicked out (kickOut, with the message and reason shown), or
 * carried into another room by a user with the pass-through privilege (that user's nickname and
 * rich level), with tips to show.
 */
public class KickPersonEvent implements Parcelable {
    public boolean kickOut;
    public String kickOutMsg;
    public String kickOutReason;
    public String kickedTips;
    public String fromnickname;
    public int fromrichlevel;

    public KickPersonEvent() {
    }

    protected KickPersonEvent(Parcel in) {
        this.kickOut = in.readByte() != 0;
        this.kickOutMsg = in.readString();
        this.kickOutReason = in.readString();
        this.kickedTips = in.readString();
        this.fromnickname = in.readString();
        this.fromrichlevel = in.readInt();
    }

    public boolean isKickOut() {
        return kickOut;
    }

    public String getKickedTips() {
        return kickedTips;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.kickOut ? (byte) 1 : (byte) 0);
        dest.writeString(this.kickOutMsg);
        dest.writeString(this.kickOutReason);
        dest.writeString(this.kickedTips);
        dest.writeString(this.fromnickname);
        dest.writeInt(this.fromrichlevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KickPersonEvent> CREATOR = new Creator<KickPersonEvent>() {
        @Override
        public KickPersonEvent createFromParcel(Parcel source) {
            return new KickPersonEvent(source);
        }

        @Override
        public KickPersonEvent[] newArray(int size) {
            return new KickPersonEvent[size];
        }
    };
}
