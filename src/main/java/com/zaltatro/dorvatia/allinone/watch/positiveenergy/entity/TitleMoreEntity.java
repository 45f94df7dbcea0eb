package com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The title row of a content column on the home list, with its "more" entry. It travels in a
 * Bundle to the column's full list page.
 */
public class TitleMoreEntity implements BaseEntity, Parcelable {
    /** Column of offline content, the type a list page falls back to without a column. */
    public static final int TYPE_OFFLINE_CONTENT = 1;

    public String colomnId = "";
    public String colomnTitle = "";
    /** Greater than 0 when the column has more content than the home list shows. */
    public int hasMore;
    public int type;
    /** Set while the rest of the column is loading in place; not parcelled. */
    public boolean loading;

    public TitleMoreEntity() {
    }

    protected TitleMoreEntity(Parcel in) {
        colomnId = in.readString();
        colomnTitle = in.readString();
        hasMore = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(colomnId);
        dest.writeString(colomnTitle);
        dest.writeInt(hasMore);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TitleMoreEntity> CREATOR = new Creator<TitleMoreEntity>() {
        @Override
        public TitleMoreEntity createFromParcel(Parcel in) {
            return new TitleMoreEntity(in);
        }

        @Override
        public TitleMoreEntity[] newArray(int size) {
            return new TitleMoreEntity[size];
        }
    };
}
