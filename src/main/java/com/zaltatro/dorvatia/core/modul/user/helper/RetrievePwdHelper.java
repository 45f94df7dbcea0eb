/*
 * Opens password recovery. Depending on the new-reset flag, it opens a web page through
 * ApplicationController or starts RetrievepwdActivity. If either path throws, it falls back to an
 * ACTION_VIEW intent for the URL that matches the same flag.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.user.ui.RetrievepwdActivity;

/**
 * 找回密码帮助类
 *
 */
public class RetrievePwdHelper {

	public static void openRetrievePage(Activity activity) {
		try {
			// The same flag is read again in the fallback, so the browser URL matches the path
			// that failed.
			if (FAConstant.isNewResetPasswordEnabled()) {
				ApplicationController.openWebPage(activity, RemoteConfig.getFxNewForgetPasswordUrl());
			} else {
				RetrievepwdActivity.start(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 如果出异常，调用网页
			Intent intent = new Intent("android.intent.action.VIEW");
			// Only the fallback can use the older forget-password URL, when the new flag is off.
			intent.setData(Uri.parse(FAConstant.isNewResetPasswordEnabled() ?
					RemoteConfig.getFxNewForgetPasswordUrl() : RemoteConfig.getFxForgetPasswordUrl()));
			activity.startActivity(intent);
		}
	}

}
