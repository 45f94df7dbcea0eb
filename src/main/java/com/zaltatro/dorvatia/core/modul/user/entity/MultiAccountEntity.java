package com.zaltatro.dorvatia.core.modul.user.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The account-switch list as one Serializable value, so it fits in fragment arguments and saved
 * state.
 */
public class MultiAccountEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<AccountEntity> accountList;

    public MultiAccountEntity(List<AccountEntity> accountList) {
        this.accountList = accountList == null ? new ArrayList<AccountEntity>() : new ArrayList<>(accountList);
    }

    public List<AccountEntity> getAccountList() {
        return accountList;
    }
}
