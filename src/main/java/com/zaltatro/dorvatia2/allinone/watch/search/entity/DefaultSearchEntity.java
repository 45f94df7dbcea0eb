/*
 * Holds one default search keyword entry and carries it between Android components through Parcel.
 * The four string fields are written by writeToParcel and read back by the Parcel constructor in
 * the same order. CREATOR routes unparceling to that constructor.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 默认搜索关键字
 */
public class DefaultSearchEntity implements Parcelable, BaseEntity {
    public String searchKeywords;
    public String showKeywords;
    public String tabType;
    public String id;

    public DefaultSearchEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would silently swap values between fields.
     */
    protected DefaultSearchEntity(Parcel in) {
        this.searchKeywords = in.readString();
        this.showKeywords = in.readString();
        this.tabType = in.readString();
        this.id = in.readString();
    }


    /**
     * Compares only searchKeywords and showKeywords, treating two nulls as equal; tabType and id
     * are ignored, so two entries that differ only by id count as equal.
     */
    public boolean equal(DefaultSearchEntity another) {
        if (another == null) {
            return false;
        }
        return (searchKeywords == null ? another.searchKeywords == null : searchKeywords.equals(another.searchKeywords)) &&
                (showKeywords == null ? another.showKeywords == null : showKeywords.equals(another.showKeywords));
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.searchKeywords);
        dest.writeString(this.showKeywords);
        dest.writeString(this.tabType);
        dest.writeString(this.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DefaultSearchEntity> CREATOR = new Creator<DefaultSearchEntity>() {
        @Override
        public DefaultSearchEntity createFromParcel(Parcel source) {
            return new DefaultSearchEntity(source);
        }

        @Override
        public DefaultSearchEntity[] newArray(int size) {
            return new DefaultSearchEntity[size];
        }
    };
}
