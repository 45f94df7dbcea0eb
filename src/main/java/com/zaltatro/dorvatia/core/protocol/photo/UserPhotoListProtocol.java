/*
 * Loads paged photo lists either for another user or for the signed-in user. useCache is inverted
 * before it is passed on as the first argument. Another user's list goes through requestFromCdn on
 * a /cdn path. The own list takes its user id from SessionState and uses the plain request. The
 * two shorter overloads only reorder their arguments into the full methods.
 */
package com.zaltatro.dorvatia.core.protocol.photo;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoListProtocol extends BaseConfigProtocol {
	public UserPhotoListProtocol(Context context) {
		super(context, true, false);
	}

	/**
	 * 获取他人相册照片列表
	 */
	public void getUserPhotoListById(boolean useCache, long userId, int page, int pageSize, final NetworkCallbacks.BaseStringCallback listener) {
		try {
			JSONObject object = new JSONObject();
			object.put("page", page);
			object.put("pageSize", pageSize);
			object.put("userId", userId);
			// Passes !useCache, so useCache true sends false as the first argument and useCache
			// false sends true.
			super.requestFromCdn(!useCache, "/cdn/user/getUserPhoneList", object, listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The same with the page's cache option (see ListPageBase.PageRequest.getRequestOption). */
	public void getUserPhotoListById(int page, long userId, int pageSize, boolean useCache, final NetworkCallbacks.BaseStringCallback listener) {
		// Page comes before userId here and useCache comes last. Because page and pageSize are
		// both int, the compiler cannot catch them swapped.
		getUserPhotoListById(useCache, userId, page, pageSize, listener);
	}

	/** The same with the page's cache option. */
	public void getSelfPhotoList(int page, int pageSize, boolean useCache, final NetworkCallbacks.BaseStringCallback listener) {
		getSelfPhotoList(useCache, page, pageSize, listener);
	}

	/**
	 * 获取自己的相册照片列表
	 */
	public void getSelfPhotoList(boolean useCache, int page, int pageSize, final NetworkCallbacks.BaseStringCallback listener) {
		try {
			// The id comes from the current session rather than an argument, so the result follows
			// whoever is signed in at call time.
			long userId = SessionState.getUserId();
			JSONObject object = new JSONObject();
			object.put("page", page);
			object.put("pageSize", pageSize);
			object.put("userId", userId);
			// Uses request instead of requestFromCdn, and the listener must be a ResponseCallback
			// at run time.
			super.request(!useCache, "/self/getUserPhoneList", object, (ResponseCallback) listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
