/*
 * Deletes one photo comment by sending its discussion id to a fixed path.
 */
package com.zaltatro.dorvatia.core.protocol.photo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCommentDeleteProtocol extends BaseConfigProtocol {
	public PhotoCommentDeleteProtocol(Context context) {
		super(context);
	}

	public void deleteComment(long photoDiscussId, final NetworkCallbacks.BaseStringCallback listener) {
		try {
			JSONObject object = new JSONObject();
			object.put("photoDiscussId", photoDiscussId);
			// The send sits inside the try, so if building the JSON throws, nothing is sent and
			// the listener gets no callback.
			super.request("/photo/delPhotoCommet", object, (ResponseCallback) listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
