/*
 * Carries the result of a share action, a smooth flag plus an arbitrary shareObj, built through
 * simplyCreate and passed between components as a Parcelable.
 */
package com.zaltatro.common.sharev2.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 描述：返回类
 */

public class ShareBack implements Parcelable {
    private ShareBack() {
    }

    public static ShareBack simplyCreate() {
        return new ShareBack();
    }

    public boolean smooth = false;
    /**
     * Not written to the Parcel, so a copy rebuilt through CREATOR has shareObj null and only
     * smooth survives.
     */
    public Object shareObj;

    protected ShareBack(Parcel in) {
        smooth = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (smooth ? 1 : 0));
    }

    public static final Creator<ShareBack> CREATOR = new Creator<ShareBack>() {
        @Override
        public ShareBack createFromParcel(Parcel in) {
            return new ShareBack(in);
        }

        @Override
        public ShareBack[] newArray(int size) {
            return new ShareBack[size];
        }
    };
}
