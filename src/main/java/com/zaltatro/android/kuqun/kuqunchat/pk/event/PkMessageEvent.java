/*
 * Carrier for a numeric code and a text string, both read through getters.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

public class PkMessageEvent {
    private int code;
    private String text;

    public PkMessageEvent() {
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
