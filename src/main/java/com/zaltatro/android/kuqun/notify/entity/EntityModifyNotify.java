/*
 * Builds the text for a live room's profile review result: approved, rejected for improper
 * content, or banned. parse reads the group id, the URL-decoded reason and the ban tip. It takes
 * the state from the message, except for message type 120, which always means banned. getTexts
 * writes one sentence per state and marks the quoted room name as a blue range. The orange and red
 * ranges are rebuilt empty on each getTexts call.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityModifyNotify extends KuqunNotifyEntityBase {
	private static final String TIP_HEAD1 = "该直播间";
	private static final String TIP_HEAD2 = "直播间";
	private int mGroupId;
	private int mState;
	private String mAlert;
	private String blackTip;
	
	/**审核通过*/
	private static final int STATE_APPROVE = 0;
	/**存在违规信息*/
	private static final int STATE_IMPROPER = 1;
	/**存在违法违规信息，被封*/
	private static final int STATE_BAN = 2;

	private List<int[]> mBlueRange;
	private List<int[]> mOrangeRange;
	private List<int[]> mRedRange;

	
	public EntityModifyNotify(MsgEntity msg) {
		super(msg);
	}

	@Override
	protected void parse(String msg) {
		try {
			JSONObject jo = new JSONObject(msg);
			mGroupId = jo.getInt("groupid");
			mAlert = jo.optString("content");
			// URL-decoded, so percent escapes and plus signs in the server text become characters
			// and spaces.
			mAlert = URLDecoder.decode(mAlert);
			blackTip = jo.optString("black_tips");
			if(msgtype == 120){
				mState = STATE_BAN;
			}else{
				// Strict read: a message without state throws and leaves mState at 0, which
				// getTexts treats as approved.
				mState = jo.getInt("state");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getImageUrl() {
		if (mState == STATE_BAN || mState == STATE_IMPROPER) {
			return getGroupImg();
		}
		return null;
	}

	@Override
	public String[] getTexts() {
		mBlueRange = new ArrayList<int[]>();
		mOrangeRange = new ArrayList<int[]>();
		mRedRange = new ArrayList<int[]>();
		String name = getGroupName();
		String tips = null;
		if (mState == STATE_APPROVE) {
			int[] tmp = new int[2];
			// Offset 6 is the length of the prefix 你的直播间 plus the opening quote, so for a room
			// named Box the range is 6 to 9.
			tmp[0] = 6;
			tmp[1] = tmp[0] + name.length();
			mBlueRange.add(tmp);
			tips = "你的直播间\"" + name + "\"修改的群资料已被审核通过。";
		} else if (mState == STATE_IMPROPER) {
			int[] tmp = new int[2];
			tmp[0] = 6;
			tmp[1] = tmp[0] + name.length();
			mBlueRange.add(tmp);
			tips = "你的直播间\"" + name + "\"审核不通过。"+ ((TextUtils.isEmpty(mAlert) ? "出现无关信息" : "理由是：" + mAlert) + "，将不能在「发现」被其他人看到，请修改群资料。");
		} else if (mState == STATE_BAN) {
			int[] tmp = new int[2];
			tmp[0] = 6;
			tmp[1] = tmp[0] + name.length();
			mBlueRange.add(tmp);
			tips = "你的直播间\"" + name + "\"";
			if (TextUtils.isEmpty(blackTip)) {
				tips += "存在违法违规消息，已被系统关入小黑屋。";
			}else {
				// 去掉与前缀重复的"该直播间"/"直播间"开头
				if(blackTip.startsWith(TIP_HEAD1)){
					tips += blackTip.substring(TIP_HEAD1.length());
				}else if(blackTip.startsWith(TIP_HEAD2)){
					tips += blackTip.substring(TIP_HEAD2.length());
				}else {
					tips += blackTip;
				}
			}
		} else {
			tips = "";
		}
		if (tips != null) {
			return new String[] { tips };
		}
		return null;
	}

	@Override
	public List<int[]> getBlueSpanRange() {
		return mBlueRange;
	}

	@Override
	public List<int[]> getOrangeSpanRange() {
		return mOrangeRange;
	}

	@Override
	public List<int[]> getRedSpanRange() {
		return mRedRange;
	}

	@Override
	public int getGroupId() {
		return mGroupId;
	}

	@Override
	public long getUserId() {
		return 0;
	}

	@Override
	public boolean isPairEntity() {
		return false;
	}

	@Override
	public Operation[] getOperations() {
		return null;
	}
	
	public String getBlackTip() {
		return blackTip;
	}

}
