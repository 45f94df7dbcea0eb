/*
 * Shows the version text and routes the taps on three rows through one click handler, which first
 * asks ClickThrottle for leave and then dispatches by view id. The agreement and policy rows go
 * through openWebPage, which prefers the value ConfigManager holds for a config key over the
 * built-in RemoteConfig url and then starts the web container with fixed extras. The privacy
 * centre row starts PrivacyCenterActivity directly.
 */
package com.zaltatro.dorvatia.modul.setting.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

/**
 * 关于: the app's version, and the user agreement, the privacy policy (their server-configured
 * urls when set) and the privacy centre.
 */
@PageInfoAnnotation(id = 886125478)
public class SettingAboutActivity extends BaseUIActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modul_setting_about_activity);
        setTopBarVisible(true);
        setTitle("关于");
        TextView versionView = (TextView) findViewById(R.id.modul_about_version);
        versionView.setText("版本 " + AppFacade.getVersionName());
        findViewById(R.id.fx_about_user_agreement).setOnClickListener(this);
        findViewById(R.id.fx_about_privacy_policy).setOnClickListener(this);
        findViewById(R.id.modul_about_privacy_center).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ClickThrottle.tryAcquire() refuses, the tap is dropped before any page is opened.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        int id = v.getId();
        // Each row pairs its built-in url with the config key whose server value may replace it.
        if (id == R.id.fx_about_user_agreement) {
            openWebPage(RemoteConfig.USER_AGREEMENT_URL, HttpRequestType.KEY_FX_USER_AGREEMENT);
        } else if (id == R.id.fx_about_privacy_policy) {
            openWebPage(RemoteConfig.PRIVACY_POLICY_URL, HttpRequestType.KEY_FX_PASSPORT_PRIVACY);
        } else if (id == R.id.modul_about_privacy_center) {
            startActivity(new Intent(this, PrivacyCenterActivity.class));
        }
    }

    /** A non-empty server value of key replaces the built-in url, as on the privacy centre. */
    private void openWebPage(String url, FxConfigKey key) {
        String value = ConfigManager.getInstance().getValue(key);
        // A null or "" value keeps the built-in url; any other string is used as it stands,
        // without being checked.
        String newUrl = TextUtils.isEmpty(value) ? url : value;
        Bundle bundle = new Bundle();
        // Fixed extras for the web container: no more button, back navigation on and an empty
        // source.
        bundle.putBoolean("show_more_button", false);
        bundle.putBoolean("navigation_back", true);
        bundle.putString("KEY_FROM_SOURCE", "");
        ApplicationController.startWebActivity(this, bundle, Uri.parse(newUrl));
    }
}
