package com.zaltatro.dorvatia.allinone.base.famp.core.mic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sound level of one speaker on the mini program's mic, keyed by the speaker's user id.
 * Parcelable, so a list of levels can go to the mini-program process in a message.
 */
public class MPVolumeLevel implements Parcelable {
    public String userId;
    public float volume;

    public MPVolumeLevel(String userId, float volume) {
        this.userId = userId;
        this.volume = volume;
    }

    protected MPVolumeLevel(Parcel in) {
        userId = in.readString();
        volume = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeFloat(volume);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPVolumeLevel> CREATOR = new Creator<MPVolumeLevel>() {
        @Override
        public MPVolumeLevel createFromParcel(Parcel in) {
            return new MPVolumeLevel(in);
        }

        @Override
        public MPVolumeLevel[] newArray(int size) {
            return new MPVolumeLevel[size];
        }
    };
}
