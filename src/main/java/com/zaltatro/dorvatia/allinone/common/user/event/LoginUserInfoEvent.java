/*
 * Carries a type plus an optional level and message. The one-argument constructor leaves level at
 * 0 and message null, and only the final type appears in toString.
 */
package com.zaltatro.dorvatia.allinone.common.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LoginUserInfoEvent implements BaseMarker {
    public int level;
    public String message;
    public final int type;

    public LoginUserInfoEvent(int type, int level, String message) {
        this.type = type;
        this.level = level;
        this.message = message;
    }

    public LoginUserInfoEvent(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LoginUserInfoEvent{mType=" + this.type + '}';
    }
}
