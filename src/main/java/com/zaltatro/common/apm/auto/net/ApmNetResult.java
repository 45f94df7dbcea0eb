package com.zaltatro.common.apm.auto.net;

/**
 * APM outcome of one network request: te is the error type, fs the HTTP code, both as reported
 * under the "te" and "fs" APM params.
 */
public class ApmNetResult {
    private String te;
    private String fs;

    public String getTe() {
        return te;
    }

    public void setErrorType(String te) {
        this.te = te;
    }

    public String getFs() {
        return fs;
    }

    public void setHttpCode(String fs) {
        this.fs = fs;
    }
}
