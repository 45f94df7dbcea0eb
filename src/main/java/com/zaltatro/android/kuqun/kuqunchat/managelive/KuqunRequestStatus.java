/*
 * Gson fills these private fields from the JSON reply by name; with no setters, values come only
 * from parsing.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class KuqunRequestStatus implements BaseEntity {
    private int status;
    private int errcode;
    private String error;

    public int getStatus() {
        return status;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getError() {
        return error;
    }
}
