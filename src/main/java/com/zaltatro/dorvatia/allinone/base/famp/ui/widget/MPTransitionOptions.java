package com.zaltatro.dorvatia.allinone.base.famp.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of a shared-view entry into a mini-program page.
 */
public class MPTransitionOptions {

    private MPTransitionOptions() {
    }

    /**
     * Where the shared view stood on screen when the page was opened ("shareElement"): the page
     * grows out of this rectangle and shrinks back into it.
     */
    public static class ViewAttrs implements Parcelable {
        public int left;
        public int top;
        public int width;
        public int height;

        public ViewAttrs() {
        }

        protected ViewAttrs(Parcel in) {
            left = in.readInt();
            top = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(left);
            dest.writeInt(top);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel in) {
                return new ViewAttrs(in);
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }
}
