/*
 * Login entry with type code 36. On the first login it creates a WeChatLoginHelper and then calls
 * its login. No callback is passed and no notify method is called here. release frees the helper
 * and clears the field so it can be built again.
 */
package com.zaltatro.dorvatia.login.thirdparty2;

import android.app.Activity;

import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginItem;
import com.zaltatro.dorvatia.login.thirdparty.WeChatLoginHelper;
import com.zaltatro.dorvatia.res.ResourceIds;

public class ThirdPartySignInHandler extends ThirdPartyLoginItem {
	private WeChatLoginHelper helper = null;
	public ThirdPartySignInHandler(Activity activity) {
		super(activity);
	}
	@Override
	public int getIconRes() {
		return ResourceIds.Drawable.fx_sign_in_icon;
	}
	@Override
	public void login() {
		if (isActivityGone()) {
			return;
		}
		if (helper == null) {
			// The false flag is passed to the helper constructor as it stands.
			helper = new WeChatLoginHelper(activity, false);
		}
		helper.login();
	}
	@Override
	public void release() {
		super.release();
		if (helper != null) {
			helper.release();
			helper = null;
		}
	}
	@Override
	public int getType() {
		return 36;
	}
}
