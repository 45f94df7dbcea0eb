/*
 * Fetches one page of comments on a photo, choosing between two fixed paths by whether the viewer
 * owns the photo.
 */
package com.zaltatro.dorvatia.core.protocol.photo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.modul.photo.entity.PhotoCommentInfo;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCommentListProtocol extends BaseConfigProtocol {
	public PhotoCommentListProtocol(Context context) {
		super(context);
	}

	public void getCommentList(int photoId, int page, int pageSize,boolean isSelfPhoto, NetworkCallbacks.CountListCallback<PhotoCommentInfo> listener) {
		try {
			JSONObject object = new JSONObject();
			object.put("photoId", photoId);
			object.put("page", page);
			object.put("pageSize", pageSize);
			//看自己相册，传getCommentList
			//看别人相册，传getHeCommentList
			String method = isSelfPhoto ? "/photo/getCommentList" : "/cdn/photo/getHeCommentList";
			// Inside the try, so a JSON error skips the send and the listener is never called. The
			// listener is passed without a cast.
			super.request(method, object, listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
