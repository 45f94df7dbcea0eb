/*
 * Fetches the current user's identity by sending a request with no parameter object to a fixed
 * path.
 */
package com.zaltatro.dorvatia.core.protocol.settlement;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONObject;

/**
 * @Description 获取用户身份
 */
public class UserIdentityProtocol extends BaseConfigProtocol {

	public UserIdentityProtocol(Context context) {
		super(context);
	}

	@Override
	protected FxConfigKey getConfigKey() {
		// Returns null, so this class supplies no config key to the base.
		return null;
	}

	public void getUserIdentity(NetworkCallbacks.BaseStringCallback callback) {
		// The null is cast so the call resolves to the JSONObject overload of request. The
		// callback must be a ResponseCallback at run time.
		super.request("/mps/mobileLive/getUserIdentity", (JSONObject) null, (ResponseCallback) callback);
	}

}
