/*
 * Holds the entity types of the song square entry; the outer class cannot be instantiated and only
 * groups FxHomeHeadline, a title and jump url that can travel in a Parcel.
 */
package com.zaltatro.dorvatia.allinone.watch.mainframe.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Entities of the song square entry on the home list.
 */
public class FxSongSquareEntryProt {

    private FxSongSquareEntryProt() {
    }

    /**
     * The headline a home list item may carry: its title and the page it opens.
     */
    public static class FxHomeHeadline implements BaseEntity, Parcelable {
        public String title;
        public String jumpUrl;

        public FxHomeHeadline() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; changing one order without
         * the other would swap title and jumpUrl.
         */
        protected FxHomeHeadline(Parcel in) {
            this.title = in.readString();
            this.jumpUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.jumpUrl);
        }

        @Override
        public int describeContents() {
            // 0 says the parcel carries no file descriptors.
            return 0;
        }

        /**
         * Parcelable needs this static CREATOR to rebuild headlines, and arrays of them, from a
         * Parcel.
         */
        public static final Creator<FxHomeHeadline> CREATOR = new Creator<FxHomeHeadline>() {
            @Override
            public FxHomeHeadline createFromParcel(Parcel source) {
                return new FxHomeHeadline(source);
            }

            @Override
            public FxHomeHeadline[] newArray(int size) {
                return new FxHomeHeadline[size];
            }
        };
    }
}
