/*
 * Notification entry for the review result of a song request, shown only through getAlert: parse
 * reads the requester id and the state, and getAlert turns them into one sentence.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityContriSuc extends KuqunNotifyEntityBase {

	private long mUserId;
	private int mState;
	
	public EntityContriSuc(MsgEntity msg) {
		super(msg);
	}

	@Override
	protected void parse(String ctx) {
		try {
			JSONObject obj = new JSONObject(ctx);
			mUserId = obj.optLong("userid");
			mState = obj.getInt("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public String getAlert() {
		// 通知栏文案
		StringBuilder builder = new StringBuilder();
		String name = null;
		// The requester is called "你" when the id matches the signed-in user; otherwise the friend
		// name is used.
		if (mUserId == UserInfoHelper.getUserId()) {
			name = "你";
		} else {
			name = getFriendName();
		}
		// State 2 gives "已" and any other state gives "未", so the current user with state 2 yields
		// "你的点歌已通过审核。".
		builder.append(name).append("的点歌").append(mState == 2 ? "已" : "未").append("通过审核。");
		return builder.toString();
	}
	
	@Override
	public long getUserId() {
		return mUserId;
	}

	@Override
	public String[] getTexts() {
		return new String[0];
	}

	@Override
	public String getImageUrl() {
		return null;
	}

	@Override
	public Operation[] getOperations() {
		return null;
	}

	@Override
	public int getGroupId() {
		return 0;
	}

	@Override
	public boolean isPairEntity() {
		return false;
	}

}
