package com.zaltatro.dorvatia.modul.me.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * Posted with the certification status the user's info page received (-1 when none was given).
 */
public class MeNicknameEvent implements BaseEvent {
    public final int status;

    public MeNicknameEvent(int status) {
        this.status = status;
    }
}
