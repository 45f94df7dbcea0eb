package com.zaltatro.dorvatia.push.helper;

/**
 * Outcome of one DeviceReporter report: the server's answer, or the HTTP status (-1 when the
 * request failed before one came back) and a reason.
 */
public interface ReportCallback {
    void onSuccess(String response);

    void onFailure(Integer code, String msg);
}
