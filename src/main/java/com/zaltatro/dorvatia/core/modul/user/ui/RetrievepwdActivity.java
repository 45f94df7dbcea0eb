package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Retrieving a forgotten password (the old reset flow, used while the new reset page is switched
 * off): the password is set anew on the account's forget-password web page, which this page opens
 * in its place, like ModifyPassActivity.
 */
public class RetrievepwdActivity extends BaseUIActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RetrievepwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationController.openWebPage(this, RemoteConfig.getFxForgetPasswordUrl());
        finish();
    }
}
