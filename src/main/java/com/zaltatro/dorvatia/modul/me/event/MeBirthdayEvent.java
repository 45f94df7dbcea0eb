package com.zaltatro.dorvatia.modul.me.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * Posted when the user's info page has loaded the bound phone number and the birthday.
 */
public class MeBirthdayEvent implements BaseEvent {
    public final String phoneNumber;
    public final String birthday;

    public MeBirthdayEvent(String phoneNumber, String birthday) {
        this.phoneNumber = phoneNumber;
        this.birthday = birthday;
    }
}
