/*
 * Shows the multi-account switcher, switches by position, lists the stored accounts and ends its
 * use with destroy.
 */
package com.zaltatro.dorvatia.liveapi.account;

import java.util.List;

import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountStore;

/**
 * 更换账号切换
 */
public interface AccountSwitchDelegate {

    void showAccountSwitch();

    void switchTo(int position);

    List<MultiAccountStore.MultiAccountItem> getUserList();

    public void destroy();
}
