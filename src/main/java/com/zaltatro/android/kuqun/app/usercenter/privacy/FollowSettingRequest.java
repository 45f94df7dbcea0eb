/*
 * Requests another user's privacy setting by sending userId as the otherKugouId parameter and
 * passes the resulting FollowSettingOtherEntity to the supplied callback; the request is queued
 * with enqueue, so the method itself returns nothing.
 */
package com.zaltatro.android.kuqun.app.usercenter.privacy;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class FollowSettingRequest {

	public static void fetchSetting(long userId,
									NetworkCallbacks.ResponseCallback<FollowSettingOtherEntity> commonCallback) {
		HttpClientFactory.newDefaultClient()
				.setUrl("https://show.example/show-focus/json/v2/focus/private/setting/other")
				.setConfigKey(new FxConfigKey("api.fx.show_focus.private_setting_other", "show.user.url.private_setting_other"))
				.addParam("otherKugouId", userId).build().enqueue(commonCallback);
	}

}
