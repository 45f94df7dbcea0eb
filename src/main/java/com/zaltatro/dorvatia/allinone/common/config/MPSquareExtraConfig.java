package com.zaltatro.dorvatia.allinone.common.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a play square page is shown, handed to it in its arguments: as a page of its own (with a
 * back button, no outer tab) and whether the host shows a bottom bar under it.
 */
public class MPSquareExtraConfig implements Parcelable {
    public boolean isSinglePage;
    public boolean existBottomBar;

    public MPSquareExtraConfig() {
    }

    protected MPSquareExtraConfig(Parcel in) {
        isSinglePage = in.readByte() != 0;
        existBottomBar = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSinglePage ? 1 : 0));
        dest.writeByte((byte) (existBottomBar ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPSquareExtraConfig> CREATOR = new Creator<MPSquareExtraConfig>() {
        @Override
        public MPSquareExtraConfig createFromParcel(Parcel in) {
            return new MPSquareExtraConfig(in);
        }

        @Override
        public MPSquareExtraConfig[] newArray(int size) {
            return new MPSquareExtraConfig[size];
        }
    };
}
