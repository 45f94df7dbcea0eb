package com.zaltatro.dorvatia.modul.me.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * Posted with the certification status the user's info page received (-1 when none was given) and
 * whether the server asks for the certification row to be shown.
 */
public class MeNicknameEvent implements BaseEvent {
    public final int status;
    public final boolean needShow;

    public MeNicknameEvent(int status, boolean needShow) {
        this.status = status;
        this.needShow = needShow;
    }
}
