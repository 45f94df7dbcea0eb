/*
 * Represents the result of a live-room application. parse stores the group id, the state and the
 * display text. The notice shows content_v2 after KuqunUtilsCommon.replaceKuqunName, not the plain
 * content field. State 1 marks a rejected application, which adds the group image and a fixed
 * alert; state 2 is what isProgressUpdate reports. No buttons are offered.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityNewGroupResult extends KuqunNotifyEntityBase {

	private int mGroupId;
	
	private String mContent;
	
	private String mShowContent;

	private static final int STATE_SUC = 2;

	/** 申请审核不通过 */
	private static final int STATE_FAIL = 1;
	
	private int mState;

	public EntityNewGroupResult(MsgEntity msg) {
		super(msg);

	}

	@Override
	protected void parse(String msg) {
		try {
			JSONObject jo = new JSONObject(msg);
			// All reads are opt, so missing keys give an empty string or 0. A state of 0 matches
			// neither constant.
			mContent = jo.optString("content");
			mGroupId = jo.optInt("groupid");
			mState = jo.optInt("state");
			mShowContent = jo.optString("content_v2");
			mShowContent = KuqunUtilsCommon.replaceKuqunName(mShowContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getImageUrl() {
		if (mState == STATE_FAIL) {
			return getGroupImg();
		}
		return null;
	}

	@Override
	public String[] getTexts() {
		return new String[] { mShowContent };
	}


	@Override
	public String getAlert() {
		if (mState == STATE_FAIL) {
			return "直播申请审核不通过";
		}
		return super.getAlert();
	}

	@Override
	public int getGroupId() {
		return mGroupId;
	}

	public boolean isProgressUpdate() {
		return mState == STATE_SUC;
	}

	@Override
	public boolean isPairEntity() {
		return false;
	}
	
	/**
	 * Only the first occurrence of the phrase is replaced. Empty or null input is returned
	 * unchanged.
	 */
	private String replaceToAppName(String name) {
		if (!TextUtils.isEmpty(name)) {
			if (name.contains("你的酷群直播申请")) {
				String replace = name.replaceFirst("你的酷群直播申请", "你的直播申请");
				return replace;
			}
		}
		return name;
	}

	public boolean isFail() {
		return mState == STATE_FAIL;
	}

	@Override
	public Operation[] getOperations() {
		return null;
	}


	@Override
	public long getUserId() {
		return 0;
	}
}
