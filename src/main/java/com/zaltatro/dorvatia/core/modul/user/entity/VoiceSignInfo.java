package com.zaltatro.dorvatia.core.modul.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's voice signature as the record page receives it: the url of the recorded voice, its
 * length in seconds, and whether only the cached state is known (no url loaded yet).
 */
public class VoiceSignInfo implements Parcelable {
    public String mVoiceUrl;
    public int mVoiceDuration;
    public boolean mJustUseCache;

    public VoiceSignInfo() {
    }

    public VoiceSignInfo(String voiceUrl, int voiceDuration) {
        this.mVoiceUrl = voiceUrl;
        this.mVoiceDuration = voiceDuration;
    }

    protected VoiceSignInfo(Parcel in) {
        this.mVoiceUrl = in.readString();
        this.mVoiceDuration = in.readInt();
        this.mJustUseCache = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mVoiceUrl);
        dest.writeInt(this.mVoiceDuration);
        dest.writeByte(this.mJustUseCache ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceSignInfo> CREATOR = new Creator<VoiceSignInfo>() {
        @Override
        public VoiceSignInfo createFromParcel(Parcel source) {
            return new VoiceSignInfo(source);
        }

        @Override
        public VoiceSignInfo[] newArray(int size) {
            return new VoiceSignInfo[size];
        }
    };
}
