/*
 * Holds one category tab with its id, keys, name, link, child tabs and display flags, and moves
 * through a Parcel via writeToParcel and CREATOR. The type checks compare cKey with fixed strings,
 * getTabKey builds and caches an id-name key, and equals compares cKey, cName and cId. Seven
 * fields cross the parcel, in one fixed order that the Parcel constructor reads back.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.BaseClassifyEntity;

import java.util.ArrayList;

public class ClassifyTabEntity extends BaseClassifyEntity implements Parcelable, BaseEntity {
    private int cId;
    private String cKey = "";
    private String cWrittenKey = "";
    private String cName = "";
    private String cLink = "";
    /**
     * Child tabs of the same type. The field is null after the no-argument constructor and never
     * null after unparceling.
     */
    private ArrayList<ClassifyTabEntity> cList;
    private int refreshMode = 0;
    /**
     * Cached by getTabKey and not parcelled, so an unparceled copy rebuilds it on first use.
     */
    private String tabKey;
    private int orderable;
    private int loginChangeRefresh;

    public ClassifyTabEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: cId, cKey, cWrittenKey, cName, cLink,
     * cList, refreshMode. A change to one side must be matched on the other.
     */
    protected ClassifyTabEntity(Parcel in) {
        this.cId = in.readInt();
        this.cKey = in.readString();
        cWrittenKey = in.readString();
        this.cName = in.readString();
        this.cLink = in.readString();
        cList = new ArrayList<ClassifyTabEntity>();
        in.readList(cList, CListEntity.class.getClassLoader());
        this.refreshMode = in.readInt();
    }

    public static class CListEntity implements BaseEntity {
        private int cId;
        private String cKey = "";
        private String cName = "";
    }

    /**
     * TextUtils.equals is null-safe, so a null cKey matches none of these type checks.
     */
    public boolean isTypeListenGood() {
        return TextUtils.equals(this.cKey, "listengood");
    }

    public boolean isTypeMobileCityWide() {
        return TextUtils.equals(this.cKey, "mobileCityWide");
    }

    public boolean isTypeMobileNearby() {
        return TextUtils.equals(this.cKey, "mobileNearby");
    }

    public boolean isTypeMobileNova() {
        return TextUtils.equals(this.cKey, "mobileNova");
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getcKey() {
        return cKey;
    }

    public void setcKey(String cKey) {
        this.cKey = cKey;
    }

    public String getcWrittenKey() {
        return cWrittenKey;
    }

    public void setcWrittenKey(String cWrittenKey) {
        this.cWrittenKey = cWrittenKey;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getcLink() {
        return cLink;
    }

    public void setcLink(String cLink) {
        this.cLink = cLink;
    }

    public ArrayList<ClassifyTabEntity> getcList() {
        return cList;
    }

    public void setcList(ArrayList<ClassifyTabEntity> cList) {
        this.cList = cList;
    }

    public void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    public int getRefreshMode() {
        return refreshMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cId);
        dest.writeString(this.cKey);
        dest.writeString(this.cWrittenKey);
        dest.writeString(this.cName);
        dest.writeString(this.cLink);
        dest.writeList(this.cList);
        dest.writeInt(this.refreshMode);
    }

    public static final Parcelable.Creator<ClassifyTabEntity> CREATOR = new Parcelable.Creator<ClassifyTabEntity>() {
        @Override
        public ClassifyTabEntity createFromParcel(Parcel source) {
            return new ClassifyTabEntity(source);
        }

        @Override
        public ClassifyTabEntity[] newArray(int size) {
            return new ClassifyTabEntity[size];
        }
    };

    @Override
    public String toString() {
        return "ClassifyTabEntity{" +
                "cId=" + cId +
                ", cName='" + cName + '\'' +
                '}';
    }

    public int getOrderable() {
        return orderable;
    }

    public void setOrderable(int orderable) {
        this.orderable = orderable;
    }

    /**
     * orderable defaults to 0, so a tab counts as fixed until setOrderable gives it another value.
     */
    public boolean isFixed() {
        return orderable == 0;
    }

    /**
     * Only the value 1 counts. 0, 2 or any other value means no refresh.
     */
    public boolean shouldRefreshWhenLoginChanged() {
        return loginChangeRefresh == 1;
    }

    /**
     * Built once and cached. cId 12 with cName "Hot" gives "12-Hot", and an empty or null name
     * gives "12". Later setcId or setcName calls don't change the cached key.
     */
    public String getTabKey() {
        if (tabKey == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(cId);
            if (!TextUtils.isEmpty(cName)) {
                sb.append("-").append(cName);
            }
            tabKey = sb.toString();
        }
        return tabKey;
    }

    /**
     * Checks field by field and tolerates nulls. Two null cKey values match, but null against
     * non-null does not, and cName works the same way. cId must also be equal, and a null argument
     * gives false. cLink, cWrittenKey and cList are not compared.
     */
    public boolean equals(ClassifyTabEntity other) {
        if (other != null) {
            if (cKey != null) {
                if (!cKey.equals(other.cKey)) {
                    return false;
                }
            } else {
                if (other.cKey != null) {
                    return false;
                }
            }
            if (cName != null) {
                if (!cName.equals(other.cName)) {
                    return false;
                }
            } else {
                if (other.cName != null) {
                    return false;
                }
            }
            return cId == other.cId;
        }
        return false;
    }
}
