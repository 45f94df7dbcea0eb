/*
 * Sends a GET with no parameters to a publish-check endpoint, tagged with the
 * SHORT_VIDEO_PUBLISH_CHECK config key, and hands the reply to the caller's callback.
 */
package com.zaltatro.dorvatia.shortvideo.entry.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.ConfigKeys;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONObject;

/**
 * 发布前检查接口
 */
public class PublishCheckProtocol extends BaseConfigProtocol {

	private static final String URL = "http://api.example/mfx-shortvideo/video/publish/check";

	public PublishCheckProtocol(Context mContext) {
		super(mContext);
	}

	public void requestCheck(NetworkCallbacks.BaseStringCallback callback) {
		// setCacheEnabled(false) is applied on every request rather than once in the constructor,
		// so each call sets it afresh before the GET.
		setCacheEnabled(false);
		super.requestGet(false, URL, (JSONObject) null, (ResponseCallback) callback);

	}

	@Override
	protected FxConfigKey getConfigKey() {
		return ConfigKeys.SHORT_VIDEO_PUBLISH_CHECK;
	}

}
