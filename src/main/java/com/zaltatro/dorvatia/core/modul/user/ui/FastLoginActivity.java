package com.zaltatro.dorvatia.core.modul.user.ui;

import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;

/**
 * The third-party login page (page 911436456, ApplicationController.openThirdPartyPage): the
 * login page of AbsLoginActivity with its third-party channels only, no account form. Like
 * LoginActivity it closes once the user status says the login is done.
 */
@PageInfoAnnotation(id = 911436456)
public class FastLoginActivity extends AbsLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoginPage();
        createLoginHelper();
        initPresenter();
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        if (event.code == 261 || event.code == 257) {
            finish();
        }
    }

    @Override
    protected int getPageId() {
        return 911436456;
    }
}
