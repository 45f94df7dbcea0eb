/*
 * Reply of a transform action: status fields, a message, and data that carries a result code and
 * tips text.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PackPropTransformActionEntity implements BaseEntity {

    public int status;
    public int errcode;
    public int error;
    public String msg = "";
    public PackPropTransformData data;
    public int code;

    public String getMsg() {
        return msg;
    }

    /**
     * Success needs non-null data with a result of 2. Any other result, or null data, counts as
     * failure.
     */
    public boolean success() {
        return data != null && data.result == 2;
    }

    /**
     * Gives an empty string when data is null, but a null tips value inside data is passed
     * through.
     */
    public String getTips() {
        return data != null ? data.tips : "";
    }

    public static class PackPropTransformData implements BaseEntity {
        public int result;
        public String tips;
    }
}
