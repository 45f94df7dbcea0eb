package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * The exclusive-contract application of the star centre: a loading page that opens the
 * application page configured by the server and closes (at once when no page is configured; the
 * entrance is shown only while the server enables it).
 */
public class ExclusiveSignLoadingActivity extends BaseUIActivity {

    private static final FxConfigKey APPLY_PAGE_KEY = new FxConfigKey("fx_exclusive_sign_apply_url");

    public static void start(Context context) {
        Intent intent = new Intent(context, ExclusiveSignLoadingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        String url = FxConfigManager.getInstance().getConfigValue(APPLY_PAGE_KEY);
        if (!TextUtils.isEmpty(url)) {
            ApplicationController.openUrl(this, url);
        }
        finish();
    }
}
