package com.zaltatro.dorvatia.allinone.base.famp.core.context;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The layout a mini program asks for its popup view, sent over IPC: whether it is shown, the size
 * of the container it is drawn for, and its position and size as fractions of the host view.
 */
public class MPPopupLayoutInfo implements Parcelable {

    public boolean visible;
    public int containerWidth;
    public int containerHeight;
    public float posX;
    public float posY;
    public float width;
    public float height;

    public MPPopupLayoutInfo() {
    }

    protected MPPopupLayoutInfo(Parcel in) {
        visible = in.readByte() != 0;
        containerWidth = in.readInt();
        containerHeight = in.readInt();
        posX = in.readFloat();
        posY = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(containerWidth);
        dest.writeInt(containerHeight);
        dest.writeFloat(posX);
        dest.writeFloat(posY);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MPPopupLayoutInfo> CREATOR = new Creator<MPPopupLayoutInfo>() {
        @Override
        public MPPopupLayoutInfo createFromParcel(Parcel in) {
            return new MPPopupLayoutInfo(in);
        }

        @Override
        public MPPopupLayoutInfo[] newArray(int size) {
            return new MPPopupLayoutInfo[size];
        }
    };
}
