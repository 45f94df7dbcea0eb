/*
 * Holds the common status, error text and error code of a server reply; only a status of 1 counts
 * as success.
 */
package com.zaltatro.android.kuqun.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SimpleRequestResult implements BaseEntity {
    private int status;

    private String error;

    /**
     * Filled from the JSON key errcode by Gson.
     */
    @SerializedName(value = "errcode")
    private int errCode;

    public boolean isNetSucceed() {
        return status == 1;
    }

    /**
     * A null result counts as failure.
     */
    public static boolean isNetSuceed(SimpleRequestResult entity) {
        return entity != null && entity.isNetSucceed();
    }

    public int getStatus() {
        return status;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getError() {
        return error;
    }
}
