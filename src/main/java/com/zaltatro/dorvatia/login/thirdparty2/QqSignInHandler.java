/*
 * Login entry with type code 1 that hands sign-in to a QqLoginHelper and passes each outcome to
 * the base class's notifySuccess, notifyError or notifyCancel. The helper is created on the first
 * login call. onActivityResult forwards activity results to it. release frees it and clears the
 * field, so a later login builds a new helper.
 */
package com.zaltatro.dorvatia.login.thirdparty2;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginItem;
import com.zaltatro.dorvatia.liveapi.account.QQLoginHelper;
import com.zaltatro.dorvatia.login.thirdparty.QqLoginHelper;

public class QqSignInHandler extends ThirdPartyLoginItem {
	private QqLoginHelper qqHelper = null;
	public QqSignInHandler(Activity activity) {
		super(activity);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before the first login, or after release, reach only the base class.
		if (qqHelper != null) {
			qqHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void login() {
		if (isActivityGone()) {
			return;
		}
		// One helper is reused across repeated login calls until release clears it.
		if (qqHelper == null) {
			qqHelper = new QqLoginHelper(activity);
		}
		qqHelper.login(new QQLoginHelper.QQLoginCallback() {
			@Override
			public void onResult(String token, String openId) {
				// openId is passed before token, and the extra argument is left null.
				notifySuccess(getType(), openId, token, null);
			}
			@Override
			public void onError(String error) {
				// The helper's error text is dropped, and only the type code is reported.
				notifyError(getType(), null);
			}
			@Override
			public void onCancel() {
				notifyCancel(getType());
			}
		});
	}
	
	@Override
	public void release() {
		super.release();
		if (qqHelper != null) {
			qqHelper.release();
			qqHelper = null;
		}
	}
	@Override
	public int getType() {
		return 1;
	}
	@Override
	public int getIconRes() {
		return R.drawable.fx_sign_in_icon_qq_80x80;
	}
}
