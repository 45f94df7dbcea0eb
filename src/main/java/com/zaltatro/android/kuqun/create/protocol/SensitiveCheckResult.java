/*
 * Carries the reply of a sensitive-word check: status, error fields, the data timestamp and the
 * boolean result. isSuccess is true only for status 1; result stays false unless the reply holds
 * data.info.result.
 */
package com.zaltatro.android.kuqun.create.protocol;

public class SensitiveCheckResult {
    private int status;
    private String error;
    private int errcode;

    private boolean result;
    private int timestamp;
    public boolean isSuccess(){
        return status==1;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
