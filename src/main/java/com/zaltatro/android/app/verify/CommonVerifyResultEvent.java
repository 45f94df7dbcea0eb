package com.zaltatro.android.app.verify;

/**
 * Result of a common verification (status, verify type, error code and text, verify data),
 * passed between the web process and the main process on the event bus.
 */
public class CommonVerifyResultEvent {

    private int status;
    private int verifyType;
    private int errorCode;
    private String errorCodeText;
    private String verifyData;

    public int getStatus() {
        return status;
    }

    public CommonVerifyResultEvent setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public CommonVerifyResultEvent setVerifyType(int verifyType) {
        this.verifyType = verifyType;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CommonVerifyResultEvent setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorCodeText() {
        return errorCodeText;
    }

    public CommonVerifyResultEvent setErrorCodeText(String errorCodeText) {
        this.errorCodeText = errorCodeText;
        return this;
    }

    public String getVerifyData() {
        return verifyData;
    }

    public CommonVerifyResultEvent setVerifyData(String verifyData) {
        this.verifyData = verifyData;
        return this;
    }
}
