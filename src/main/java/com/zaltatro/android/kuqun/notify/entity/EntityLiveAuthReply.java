/*
 * Holds a voice-live certification result. parse reads the group id, group name, content and
 * action; the notice shows only the content, with the group's image and no buttons.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityLiveAuthReply extends KuqunNotifyEntityBase {

	private int mGroupId;

	private String mGroupName;

	private String mContent;
	
	private int action;
	public EntityLiveAuthReply(MsgEntity msg) {
		super(msg);

	}

	@Override
	protected void parse(String msg) {
		try {
			// All four keys use strict getters. The first missing one throws, and the fields after
			// it keep their defaults.
			JSONObject jo = new JSONObject(msg);
			mGroupId = jo.getInt("groupid");
			mGroupName = jo.getString("groupname");
			mContent = jo.getString("content");
			action = jo.getInt("action");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public String getImageUrl() {
		return getGroupImg();
	}

	@Override
	public String[] getTexts() {
		return new String[] { mContent };
	}


	@Override
	public int getGroupId() {
		return mGroupId;
	}

	@Override
	public long getUserId() {
		return UserInfoHelper.getUserId();
	}

	@Override
	public boolean isPairEntity() {
		return false;
	}

	@Override
	public String getAlert() {
		return "语音直播认证结果";
	}

	@Override
	public Operation[] getOperations() {
		return null;
	}
}
