/*
 * Carries an int code and a message string in public mutable fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

public class CodeTextEvent {
    public int code;
    public String message;

    public CodeTextEvent(int code, String msg) {
        this.code = code;
        message = msg;
    }
}
