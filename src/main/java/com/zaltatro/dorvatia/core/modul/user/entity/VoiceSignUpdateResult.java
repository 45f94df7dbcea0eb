package com.zaltatro.dorvatia.core.modul.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the voice signature page hands back to its caller: whether the signature was deleted, or
 * else the uploaded file's cloud name and the voice length in seconds.
 */
public class VoiceSignUpdateResult implements Parcelable {
    public boolean isDeleted;
    public int mVoiceDuration;
    public String mCloudFileName;

    public VoiceSignUpdateResult() {
    }

    protected VoiceSignUpdateResult(Parcel in) {
        this.isDeleted = in.readByte() != 0;
        this.mVoiceDuration = in.readInt();
        this.mCloudFileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mVoiceDuration);
        dest.writeString(this.mCloudFileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceSignUpdateResult> CREATOR = new Creator<VoiceSignUpdateResult>() {
        @Override
        public VoiceSignUpdateResult createFromParcel(Parcel source) {
            return new VoiceSignUpdateResult(source);
        }

        @Override
        public VoiceSignUpdateResult[] newArray(int size) {
            return new VoiceSignUpdateResult[size];
        }
    };
}
