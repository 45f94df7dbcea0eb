package com.zaltatro.dorvatia.modul.authv2.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Result of a real-name verification started from fromType; status is CERTIFY_SUCCESS or
 * CERTIFY_FAILED, errorCode and errorMsg tell why it failed. It is relayed to and from the web
 * process.
 */
public class AuthAuditEvent implements BaseMarker {

    public static final int CERTIFY_SUCCESS = 1;

    public static final int CERTIFY_FAILED = 2;

    public int fromType;

    public int status;

    public int errorCode;

    public String errorMsg;

    public AuthAuditEvent(int fromType, int status, int errorCode, String errorMsg) {
        this.fromType = fromType;
        this.status = status;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
