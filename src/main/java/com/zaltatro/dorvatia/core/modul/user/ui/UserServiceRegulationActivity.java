/*
 * Shows the terms and privacy page from a bundled HTML asset in a WebView built in code, set as
 * the whole content view under a top bar titled from a string resource.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;

/**
 * 使用条款和隐私权政策
 */
@PageInfoAnnotation(id = 111272838)
public class UserServiceRegulationActivity extends BaseUIActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarVisible(true);
		setTitle(getString(R.string.fx_register_user_service_regulations));
		FAWebView webView = new FAWebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		// Zoom controls are shown only on tablets, while zoom support itself is turned on for
		// every device.
		if (DeviceUtils.isTablet()) {
			webSettings.setDisplayZoomControls(true);
		}
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(1);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		String url = "file:///android_asset/html/user_register_deal.html";
		webView.loadUrl(url);
		setContentView(webView);
	}
}
