/*
 * Posts a text comment on a photo, sending the photo id and content to a fixed path.
 */
package com.zaltatro.dorvatia.core.protocol.photo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCommentPostProtocol extends BaseConfigProtocol {
	public PhotoCommentPostProtocol(Context context) {
		super(context);
	}

	public void postComment(int photoId, String content, final NetworkCallbacks.BaseStringCallback listener) {
		try {
			JSONObject object = new JSONObject();
			object.put("photoId", photoId);
			object.put("content", content);
			// A JSON error skips the send and leaves the listener without any callback. The
			// listener must be a ResponseCallback at run time or the cast throws.
			super.request("/photo/setComment", object, (ResponseCallback) listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
