package com.zaltatro.common.apm.auto.net;

/**
 * APM outcome of one network request: te is the error type, fs the HTTP code, both as reported
 * under the "te" and "fs" APM params.
 */
public class ApmNetResult {
    private String te;
    private String fs;
    private String category;
    private String tag;
    private String response;
    private int step;

    public ApmNetResult() {
    }

    /** A result with error type te and HTTP code fs. */
    public ApmNetResult(String te, String fs) {
        this.te = te;
        this.fs = fs;
    }

    /** The step of the request this result was taken at. */
    public void setStep(int step) {
        this.step = step;
    }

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

    // The same two values under the names other callers use: the error type (te) is also the
    // result's message, the HTTP code (fs) also its error, status or fail code.

    public String getErrorType() {
        return te;
    }

    public String getMessage() {
        return te;
    }

    public String getErrorMessage() {
        return te;
    }

    public boolean hasError() {
        return te != null && !te.isEmpty();
    }

    public String getErrorCode() {
        return fs;
    }

    public void setErrorCode(String fs) {
        this.fs = fs;
    }

    public String getStatusCode() {
        return fs;
    }

    public void setStatusCode(String fs) {
        this.fs = fs;
    }

    public String getCode() {
        return fs;
    }

    public String getFailStatus() {
        return fs;
    }

    public boolean hasErrorCode() {
        return fs != null && !fs.isEmpty();
    }

    // Error category and tag as the APM report shows them, and the raw response text.

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
