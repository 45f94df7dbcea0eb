/*
 * Immutable pair of a numeric return code and its message, both set once in the constructor.
 */
package com.zaltatro.android.kuqun.notify.model;

/**
 * 包含返回码和返回消息的model
 */
public class CodeMessage {
    public final int code;
    public final String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
