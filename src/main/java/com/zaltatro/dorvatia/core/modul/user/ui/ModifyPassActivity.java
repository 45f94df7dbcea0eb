package com.zaltatro.dorvatia.core.modul.user.ui;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Changing the account's password: the password is set anew on the account's reset web page,
 * which this page opens in its place.
 */
public class ModifyPassActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationController.openWebPage(this, RemoteConfig.getForgetPasswordUrl());
        finish();
    }
}
