/*
 * Reply that describes a pending transform: title, tips, a total count and an entrance value. data
 * starts as an empty object whose strings default to empty, so the getters return "" and 0 until
 * real values arrive.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PackPropTransformEntity implements BaseEntity {

    public int status;
    public int errcode;
    public int error;
    public String msg = "";
    public PackPropTransformData data = new PackPropTransformData();
    public int code;

    public String getTitle() {
        return data == null ? "" : data.title;
    }

    public String getTips() {
        return data == null ? "" : data.tips;
    }

    /**
     * A transform is needed only when entrance is above 0. A value of 0 or below, or null data,
     * means no.
     */
    public boolean isNeedTransform() {
        return data != null && data.entrance > 0;
    }

    /**
     * Gives 0 when data is null.
     */
    public int getTransformCount() {
        return data == null ? 0 : data.totalNum;
    }

    public static class PackPropTransformData implements BaseEntity {

        public String title = "";
        public String tips = "";
        public int totalNum;
        public int entrance;
    }
}
