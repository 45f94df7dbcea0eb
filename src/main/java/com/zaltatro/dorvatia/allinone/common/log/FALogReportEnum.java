package com.zaltatro.dorvatia.allinone.common.log;

import com.zaltatro.dorvatia.allinone.common.base.CrashLogUploader;

/**
 * Log topics whose lines are kept with the crash log (CrashLogUploader) and written to the
 * app log under the topic's name.
 */
public enum FALogReportEnum {
    /** Binding of the user's phone number. */
    BINDPHONE("bindphone");

    private final String category;

    FALogReportEnum(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /** Writes the line to the app log and keeps it with the crash log. */
    public void record(String msg) {
        AppLogger.info(category, name(), msg);
        CrashLogUploader.recordLog(category, msg);
    }

    /** As record, and reports the line as an event of the topic. */
    public void recordAndReport(String msg) {
        CrashLogUploader.recordLog(category, msg);
        AppLogger.reportEvent(category, name(), msg);
    }
}
