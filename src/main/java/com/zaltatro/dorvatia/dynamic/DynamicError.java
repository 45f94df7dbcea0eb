package com.zaltatro.dorvatia.dynamic;

/**
 * Why a dynamic plug-in could not be installed or bound: an error code and its message.
 */
public class DynamicError {
    public final int code;
    public final String message;

    public DynamicError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DynamicError{code=" + code + ", message=" + message + "}";
    }
}
