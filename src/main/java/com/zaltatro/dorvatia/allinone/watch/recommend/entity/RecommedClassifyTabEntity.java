package com.zaltatro.dorvatia.allinone.watch.recommend.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One category tab of the recommend dialog: its id and name, and the sub tabs it groups. A tab is
 * known by its key, the id and name together.
 */
public class RecommedClassifyTabEntity implements BaseEntity, Parcelable {
    public int cId;
    public String cName = "";
    public List<RecommedClassifyTabEntity> cList;

    public RecommedClassifyTabEntity() {
    }

    protected RecommedClassifyTabEntity(Parcel in) {
        cId = in.readInt();
        cName = in.readString();
        cList = in.createTypedArrayList(CREATOR);
    }

    public List<RecommedClassifyTabEntity> getcList() {
        return cList;
    }

    /** "id_name", e.g. "1012_热门"; an empty name gives "1012_". */
    public String getTabKey() {
        return cId + "_" + (TextUtils.isEmpty(cName) ? "" : cName);
    }

    /** The same tab: the other has the same key. */
    public boolean isEquals(RecommedClassifyTabEntity other) {
        return other != null && getTabKey().equals(other.getTabKey());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cId);
        dest.writeString(cName);
        dest.writeTypedList(cList == null ? null : new ArrayList<>(cList));
    }

    public static final Creator<RecommedClassifyTabEntity> CREATOR = new Creator<RecommedClassifyTabEntity>() {
        @Override
        public RecommedClassifyTabEntity createFromParcel(Parcel source) {
            return new RecommedClassifyTabEntity(source);
        }

        @Override
        public RecommedClassifyTabEntity[] newArray(int size) {
            return new RecommedClassifyTabEntity[size];
        }
    };
}
