/*
 * Carries a code and a message in public fields; the constructor does not set json, so it stays
 * null until assigned.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import org.json.JSONObject;

public class CodeMessageEvent implements BaseMarker {
    public int code;
    public String message;
    public JSONObject json;

    public CodeMessageEvent(int code, String msg) {
        this.code = code;
        message = msg;
    }
}
