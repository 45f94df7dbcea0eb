/*
 * Checks whether an incoming intent's data URI exactly matches the quick-login scheme. If it does,
 * the intent is posted as a UserIntentEvent on EventBus2, the activity finishes and true is
 * returned; otherwise the method returns false and does nothing else.
 */
package com.zaltatro.dorvatia.splash.ui;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.user.event.UserIntentEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

/**
 * 转发一键登录回调的 Intent
 */
public class QuickLoginIntentHandler {

	private Activity activity;

	public QuickLoginIntentHandler(Activity activity) {
		this.activity = activity;
	}


	public boolean handleQuickLoginIntent(Intent intent) {
		if (intent.getData() != null && intent.getData().toString().equals("dorvatia://start.quicklogin.nonstandard")) {
			EventBus2.getDefault().post(new UserIntentEvent(intent));
			activity.finish();
			return true;
		} else {
			return false;
		}
	}
}
