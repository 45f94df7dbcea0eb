/*
 * Login entry with type code 3 that runs an authorization through a SinaLoginHelper, created on
 * the first login, and maps its three outcomes onto the base class's notify methods.
 * onActivityResult forwards activity results to the helper's handleAuthResult. release only drops
 * the reference and calls no release method on the helper.
 */
package com.zaltatro.dorvatia.login.thirdparty2;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginItem;
import com.zaltatro.dorvatia.login.thirdparty.SinaLoginHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboSignInHandler extends ThirdPartyLoginItem {
	private SinaLoginHelper weiboHelper = null;
	public WeiboSignInHandler(Activity activity) {
		super(activity);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any login has created the helper, or after release, reach
		// only the base class.
		if (weiboHelper != null) {
			weiboHelper.handleAuthResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void login() {
		if (isActivityGone()) {
			return;
		}
		if (weiboHelper == null) {
			weiboHelper = new SinaLoginHelper(activity);
		}
		weiboHelper.authorize(new SinaLoginHelper.SinaAuthCallback() {
			@Override
			public void onSuccess(Oauth2AccessToken token, String openId) {
				// Only the access-token string inside the Oauth2AccessToken is forwarded, after
				// openId.
				notifySuccess(getType(), openId, token.getAccessToken(), null);
			}
			@Override
			public void onFail(String error) {
				// Unlike QqSignInHandler, this passes the helper's error text on to notifyError.
				notifyError(getType(), error);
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
		weiboHelper = null;
	}
	@Override
	public int getType() {
		return 3;
	}
	@Override
	public int getIconRes() {
		return R.drawable.fx_sign_in_icon_wb_80x80;
	}
}
