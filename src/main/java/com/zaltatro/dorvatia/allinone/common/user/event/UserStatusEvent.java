/*
 * Pairs a status code with a success flag, and the one-argument constructor leaves success false.
 */
package com.zaltatro.dorvatia.allinone.common.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class UserStatusEvent implements BaseMarker {
    public int code;
    public boolean success;

    public UserStatusEvent(int code) {
        this.code = code;
    }

    public UserStatusEvent(int code, boolean success) {
        this.code = code;
        this.success = success;
    }
}
