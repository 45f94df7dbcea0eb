/*
 * Describes one face-shape parameter: two face ids and a string value, with equals, hashCode and
 * parceling all built on those three fields. getAttrName resolves secondFaceId through
 * AbsLiveFaceLookup to a readable name. mTempParamValue is kept outside parceling and equality.
 */
package com.zaltatro.dorvatia.modul.absstar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsLiveFaceEnum;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsLiveFaceLookup;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;

/**
 * 说明：自定义脸型信息
 */
public class AbsStarFaceCustomEntity implements Parcelable, BaseEntity {

    public int firstFaceId;
    /**
     * 第二张脸id, 用于查找属性名
     */
    public int secondFaceId;
    /**
     * 人脸参数值
     */
    public String paramValue = AbsStarAvatarHelper.isKgAvatarMode() ? "50" : "0.5";

    /**
     * Holds INVALID_VALUE (-1) until set; it is neither parceled nor compared, so it is back at -1
     * after a parcel round trip.
     */
    public float mTempParamValue = INVALID_VALUE;

    /**
     * 默认参数值
     */
    public static float DEFAULT_VALUE = 0.5f;
    public static float INVALID_VALUE = -1f;


    public AbsStarFaceCustomEntity(int firstFaceId, int secondFaceId, String param2) {
        super();
        this.firstFaceId = firstFaceId;
        this.secondFaceId = secondFaceId;
        this.paramValue = param2;
    }

    /**
     * Stores String.valueOf(DEFAULT_VALUE), which is "0.5" while DEFAULT_VALUE keeps its initial
     * 0.5f.
     */
    public AbsStarFaceCustomEntity(int idComposed, int realFaceId) {
        super();
        this.firstFaceId = idComposed;
        this.secondFaceId = realFaceId;
        this.paramValue = String.valueOf(DEFAULT_VALUE);
    }

    /**
     * Returns an empty string, not null, when secondFaceId has no matching enum.
     */
    public String getAttrName() {
        final AbsLiveFaceEnum absLiveFaceEnum = AbsLiveFaceLookup.findById(secondFaceId);
        return (absLiveFaceEnum != null) ? absLiveFaceEnum.getEnumName() : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbsStarFaceCustomEntity other = (AbsStarFaceCustomEntity) o;

        if (firstFaceId != other.firstFaceId) return false;
        if (secondFaceId != other.secondFaceId) return false;
        // Values are compared as text, so "0.5" and "0.50" differ; paramValue must be non-null
        // here and in hashCode.
        return paramValue.equals(other.paramValue);
    }

    @Override
    public int hashCode() {
        int result = firstFaceId;
        result = 31 * result + secondFaceId;
        result = 31 * result + paramValue.hashCode();
        return result;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; mTempParamValue keeps its
     * field initializer.
     */
    protected AbsStarFaceCustomEntity(Parcel in) {
        firstFaceId = in.readInt();
        secondFaceId = in.readInt();
        paramValue = in.readString();
    }

    public static final Creator<AbsStarFaceCustomEntity> CREATOR = new Creator<AbsStarFaceCustomEntity>() {
        @Override
        public AbsStarFaceCustomEntity createFromParcel(Parcel in) {
            return new AbsStarFaceCustomEntity(in);
        }

        @Override
        public AbsStarFaceCustomEntity[] newArray(int size) {
            return new AbsStarFaceCustomEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(firstFaceId);
        dest.writeInt(secondFaceId);
        dest.writeString(paramValue);
    }
}
