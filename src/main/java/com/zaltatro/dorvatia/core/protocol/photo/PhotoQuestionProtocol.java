/*
 * Sends a question about a photo to a target user, carrying the photo id, the text, a qq string
 * and the target user id.
 */
package com.zaltatro.dorvatia.core.protocol.photo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoQuestionProtocol extends BaseConfigProtocol {
	public PhotoQuestionProtocol(Context context) {
		super(context);
	}

	public void askQuestion(int photoId, String content, String qq, long toUserId, final NetworkCallbacks.BaseStringCallback listener) {
		try {
			JSONObject object = new JSONObject();
			object.put("photoId", photoId);
			object.put("content", content);
			object.put("qq", qq);
			object.put("toUserId", toUserId);
			// All four keys are put before sending, so a JSON error on any one of them cancels the
			// whole request.
			super.request("/photo/question", object, (ResponseCallback) listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
