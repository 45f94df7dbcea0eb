package com.zaltatro.dorvatia.modul.mystarbeans.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The user's withdrawal account changed: type 1 when a new account was bound, with the account
 * shown for it.
 */
public class AccountChangedEvent implements BaseMarker {
    public final int type;
    public final String account;

    public AccountChangedEvent(int type, String account) {
        this.type = type;
        this.account = account;
    }
}
