// Stand-in for Oplus OCS base (com.oplus.ocs.base.common.ConnectionResult).
package com.oplus.ocs.base.common;

public class ConnectionResult {
    /** The OCS service is missing on this device. */
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
