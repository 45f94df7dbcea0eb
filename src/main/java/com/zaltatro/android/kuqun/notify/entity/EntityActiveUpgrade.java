/*
 * Turns a room notice into display text, highlight ranges, an alert line and one jump operation,
 * using one of three kinds chosen by msgtype: 113 is activated, 122 is released, and any other
 * type is rendered as an upgrade. parse fills the group id, then either the level or the
 * activating user's id and nickname. The constructor picks the button label from the kind and
 * falls back to the friend name when no nickname was read. getTexts rebuilds the range list on
 * each call, so getBlueSpanRange returns null until getTexts has run.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间激活、解放与升级通知
 */
public class EntityActiveUpgrade extends KuqunNotifyEntityBase {
	private Operation mJumpTalkOperation;
	private List<int[]> mBlueSpanRange;
	private String mNickName;
	private int mLevel;
	private int mGroupId;
	private long mUserId;
    
	public EntityActiveUpgrade(MsgEntity data) {
		super(data);
		// The label is chosen here from msgtype, so msgtype must already be set when super
		// returns; active and released rooms get the chat label, and every other type gets the
		// look label.
		mJumpTalkOperation = new Operation(isActive() || isRelease() ? "去聊天" : "去看看", true) {

			@Override
			public int getPriority() {
				return -1;
			}
			
			@Override
			public boolean isPersistent() {
				return false;
			}
			
			@Override
			public int execute(BaseFragment fragment, int msgid, KuqunNotifyContext context) {
				// Not persistent, priority -1; opens the group page and always returns 0.
				KuQunNavigator.openPage(fragment, getGroupId(), "/\u6d88\u606f\u4e2d\u5fc3/\u9177\u7fa4\u901a\u77e5");
				return 0;
			}
		};
		initKuqunFriendName();
	}

	private boolean isActive() {
		return msgtype == 113;
	}
	
	private boolean isRelease() {
		return msgtype == 122;
	}
	
	private boolean isUpGrade() {
		return msgtype == 114;
	}
	
	@Override
	protected void parse(String rawMessage) {
		try {
			JSONObject json = new JSONObject(rawMessage);
			// groupid is read first with getInt; if it is missing, the exception also skips the
			// level or nickname, leaving them 0 or null.
			mGroupId = json.getInt("groupid");
			if (isUpGrade()) {
				mLevel = json.getInt("level");
			} else if (isActive()) {
				mUserId = json.optLong("userid");
				mNickName = json.getString("nickname");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initKuqunFriendName() {
		String relation = "";
		if (!TextUtils.isEmpty(relation)) {
			mNickName = relation;
		} else if (TextUtils.isEmpty(mNickName)) {
			// Fills mNickName only when it is still empty, which holds for released and upgrade
			// notices because parse sets it only for active ones.
			mNickName = getFriendName();
		}
	}

	@Override
	public String[] getTexts() {
		String groupName = getGroupName();
		mBlueSpanRange = new ArrayList<int[]>();
		String res;
		if (isActive()) {
			String content = "你的直播间\"" + groupName + "\"已经被";
			int start = content.length();
			content += mNickName + "激活了，快去找老朋友聊天吧！";
			// Active text carries two highlight pairs in one array, group name then nickname.
			// Example: group "AB" and nickname "Li" give 6–8 for the name (the prefix is 6 chars),
			// and 12–14 for the nickname (the text before it is 12 chars).
			mBlueSpanRange.add(new int[] { "你的直播间\"".length(), "你的直播间\"".length() + groupName.length(), start, start + mNickName.length() });
			res = content;
		} else if (isRelease()) {
			String content = "你的直播间\"" + groupName + "\"已经从小黑屋中解放出来啦，快去找老朋友聊天吧！";
			mBlueSpanRange.add(new int[] { "你的直播间\"".length(), "你的直播间\"".length() + groupName.length() });
			res = content;
		} else {
			// Reached by any type that is neither active nor released; mLevel stays 0 unless parse
			// took the upgrade branch.
			String content = "直播间" + "\"" + groupName + "\"升级为lv" + mLevel + "啦，继续加油吧。";
			mBlueSpanRange.add(new int[] { "直播间\"".length(), "直播间\"".length() + groupName.length() });
			res = content;
		}
		return new String[] { res };
	}

	@Override
	public List<int[]> getBlueSpanRange() {
		return mBlueSpanRange;
	}

	@Override
	public String getAlert() {
		// gfm 消息中的升级通知显示升级文案，其余正常显示
		if (!TextUtils.isEmpty(tag) && tag.startsWith("gfm:") && isUpGrade()) {
			return "该群已升级到LV" + mLevel + "。";
		}
		return super.getAlert();
	}

	@Override
	public Operation[] getOperations() {
		return new Operation[] { mJumpTalkOperation };
	}

	@Override
	public int getGroupId() {
		return mGroupId;
	}

	@Override
	public long getUserId() {
		return mUserId;
	}
	
	@Override
	public boolean isPairEntity() {
		return isActive() || isRelease();
	}

	@Override
	public boolean isRelatedEntity(KuqunNotifyEntityBase other) {
		// Only active and released notices pair up, and only with one that passes the base
		// relation and has the same group id.
		return isPairEntity() && super.isRelatedEntity(other) && getGroupId() == other.getGroupId();
	}
	
	@Override
	public boolean canShowInKuqunNotify() {
		return true;
	}

	@Override
	public String getImageUrl() {
		return null;
	}

}
