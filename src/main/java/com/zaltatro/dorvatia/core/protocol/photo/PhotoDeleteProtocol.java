/*
 * Deletes a photo by sending its id to a fixed path.
 */
package com.zaltatro.dorvatia.core.protocol.photo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDeleteProtocol extends BaseConfigProtocol {
	public PhotoDeleteProtocol(Context context) {
		super(context);
	}

	public void deletePhoto(int photoId, final NetworkCallbacks.BaseStringCallback listener) {
		try {
			JSONObject object = new JSONObject();
			object.put("photoId", photoId);
			// If building the JSON throws, no request goes out and the listener is never called.
			super.request("/photo/delPhoto", object, (ResponseCallback) listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
