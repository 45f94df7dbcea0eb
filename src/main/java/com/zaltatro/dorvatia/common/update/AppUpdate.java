package com.zaltatro.dorvatia.common.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A found app update, handed to the update page as the "updateInfo" parcelable: the new version
 * code, whether the update is forced (1), the install file's address and the description shown.
 */
public class AppUpdate implements Parcelable {
    public int newVersion;
    public int forceUpdate;
    public String setupFile;
    public String description;

    public AppUpdate() {
    }

    protected AppUpdate(Parcel in) {
        newVersion = in.readInt();
        forceUpdate = in.readInt();
        setupFile = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newVersion);
        dest.writeInt(forceUpdate);
        dest.writeString(setupFile);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppUpdate> CREATOR = new Creator<AppUpdate>() {
        @Override
        public AppUpdate createFromParcel(Parcel in) {
            return new AppUpdate(in);
        }

        @Override
        public AppUpdate[] newArray(int size) {
            return new AppUpdate[size];
        }
    };
}
