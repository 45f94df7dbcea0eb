package com.zaltatro.dorvatia.allinone.watch.user.realname;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * Posted about the real-name step of the live page: type 0 closes the page, type 1 reports that
 * the user left the forced login; result is the outcome code that goes with it.
 */
public class UserRealNameEvent implements BaseEvent {
    public final int type;
    public final int result;

    public UserRealNameEvent(int type, int result) {
        this.type = type;
        this.result = result;
    }
}
