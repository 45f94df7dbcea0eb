/*
 * Error notice sent over the default EventBus with a type, a code and a text; postError fills one
 * in and posts it.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

public class PkErrorEvent {
    private int type;
    private int code;
    private String message;

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    /**
     * A null or empty message is replaced by a fixed fallback text, so this never returns null or
     * empty.
     */
    public String getMessage() {
        return TextUtils.isEmpty(message) ? "活动出了小问题，请重新开局" : message;
    }

    public static void postError(int type, int code, String message) {
        PkErrorEvent event = new PkErrorEvent();
        event.type = type;
        event.code = code;
        event.message = message;
        EventBus.getDefault().post(event);
    }
}
