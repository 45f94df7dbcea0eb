/*
 * Login entry with type code 0 and its own 80x80 icon drawable, built on the shared third-party
 * login item for the activity it is given.
 */
package com.zaltatro.dorvatia.login.thirdparty2;

import android.app.Activity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginItem;

public class KugouSignInHandler extends ThirdPartyLoginItem {
	public KugouSignInHandler(Activity activity) {
		super(activity);
	}
	@Override
	public int getType() {
		return 0;
	}
	@Override
	public int getIconRes() {
		return R.drawable.fx_icon_kugou_80x80_2x;
	}
	@Override
	public void login() {
		
	}
}
