/*
 * Adds no fields to CategoryAnchorItem and hands all parcel reading to the parent constructor. Its
 * own CREATOR makes unparcelling return this subclass.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点歌台主播item
 */
public class SongSquareAnchorItem extends CategoryAnchorItem {

    public SongSquareAnchorItem() {
    }

    public SongSquareAnchorItem(Parcel parcel) {
        super(parcel);
    }

    /**
     * Parcel uses this static CREATOR to build instances of this exact type; without it,
     * unparcelling would not produce SongSquareAnchorItem objects.
     */
    public static final Parcelable.Creator<SongSquareAnchorItem> CREATOR = new Parcelable.Creator<SongSquareAnchorItem>() {
        @Override
        public SongSquareAnchorItem createFromParcel(Parcel source) {
            return new SongSquareAnchorItem(source);
        }

        @Override
        public SongSquareAnchorItem[] newArray(int size) {
            return new SongSquareAnchorItem[size];
        }
    };
}
