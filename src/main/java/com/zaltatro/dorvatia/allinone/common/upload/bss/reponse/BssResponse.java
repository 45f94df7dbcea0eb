/*
 * Generic envelope that wraps a reply payload together with the status and error code that decide
 * whether the call succeeded.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss.reponse;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class BssResponse<T> implements BaseEntity {
    public T data;
    public int error_code;
    public int status;

    public int getError_code() {
        return this.error_code;
    }

    public int getStatus() {
        return this.status;
    }

    public T getData() {
        return this.data;
    }

    /**
     * Success needs both status 1 and error_code 0, and any other pair counts as failure,
     * including the default zeros.
     */
    public boolean isSuccess() {
        return this.status == 1 && this.error_code == 0;
    }
}
