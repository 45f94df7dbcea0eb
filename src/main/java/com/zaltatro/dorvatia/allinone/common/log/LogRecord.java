/*
 * A mutable log entry with public fields, two constructors and setters that return this so calls
 * can be chained. For example, new LogRecord().setCode(3).setLevel(2) builds a record in one
 * expression.
 */
package com.zaltatro.dorvatia.allinone.common.log;

public class LogRecord {
    public boolean consoleEnabled = true;   // 是否控制台输出
    public boolean fileEnabled = true;      // 是否文件存储
    public Throwable throwable;
    public String name;
    public String tag;
    public String action;
    public String detail;
    public String source;
    public Object extra;
    /**
     * code, type and elapsed start at -1, while level and timestamp start at 0.
     */
    public int code = -1;
    public int level;
    public int type = -1;
    public long timestamp;
    public long elapsed = -1;
    public LogRecord() {
        // Default constructor
    }

    /**
     * Leaves type at -1. Like the eight-argument form, it does not set throwable, extra, code,
     * level, timestamp or elapsed.
     */
    public LogRecord(String name, String source, String tag, String action, String detail, boolean consoleEnabled, boolean fileEnabled) {
        this.name = name;
        this.tag = tag;
        this.action = action;
        this.detail = detail;
        this.consoleEnabled = consoleEnabled;
        this.fileEnabled = fileEnabled;
        this.source = source;
    }

    public LogRecord(String name, String source, String tag, String action, String detail, boolean consoleEnabled, boolean fileEnabled, int type) {
        this.name = name;
        this.tag = tag;
        this.action = action;
        this.detail = detail;
        this.consoleEnabled = consoleEnabled;
        this.fileEnabled = fileEnabled;
        this.source = source;
        this.type = type;
    }

    public LogRecord setConsoleEnabled(boolean consoleEnabled) {
        this.consoleEnabled = consoleEnabled;
        return this;
    }

    public LogRecord setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public LogRecord setCode(int code) {
        this.code = code;
        return this;
    }

    public LogRecord setLevel(int level) {
        this.level = level;
        return this;
    }

    /**
     * Gives "no error" only when no throwable is set. A throwable without a message yields null.
     */
    public String getErrorMessage() {
        Throwable throwable = this.throwable;
        return throwable != null ? throwable.getMessage() : "no error";
    }

    /**
     * Returns void, so unlike the other setters it cannot be chained.
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getAction() {
        return action;
    }

    public String getSource() {
        return source;
    }

    public Object getExtra() {
        return extra;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }
}
