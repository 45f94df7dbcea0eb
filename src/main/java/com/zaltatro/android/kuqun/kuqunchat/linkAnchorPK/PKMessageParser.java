/*
 * Parses PK invitation messages from a JSON string into static fields for the inviting group and
 * user and the rival group and user, then posts a PKStateEvent on EventBus. The static checks
 * compare those ids with the current group to tell whether this group sent or received a pending
 * invitation. canInvite uses those checks to block a new invite with a toast.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.PKStateEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PKMessageParser {

	public static int groupId;
	public static long userId;
	public static String name;

	public static int rivalGroupId;
	public static long rivalUserId;
	public static String rivalName;

	/**
	 * Action 1 stores both sides from the info object and posts an event with true and false,
	 * doing nothing if info is absent. Actions 2 and 3 clear the fields and post false, with the
	 * second flag true only for 3. Other actions are ignored, and malformed JSON only prints a
	 * stack trace.
	 */
	public static void parseMessage(String extra) {
		try {
			JSONObject json = new JSONObject(extra);
			int action = json.optInt("action");
			switch (action) {
				case 1:
					JSONObject object = json.optJSONObject("info");
					if (object != null) {
						groupId = object.optInt("group_id");
						userId = object.optLong("userid");
						name = object.optString("name");

						rivalGroupId = object.optInt("rival_group_id");
						rivalUserId = object.optLong("rival_userid");
						rivalName = object.optString("rival_name");
						EventBus.getDefault().post(new PKStateEvent(true, false));
					}
					break;
				case 3:
				case 2:
					reset();
					EventBus.getDefault().post(new PKStateEvent(false, action == 3));
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean isSelfInviter() {
		return groupId > 0 && groupId == GroupStatusManager.getInstance().getGroupId();
	}

	public static boolean isRivalSelf() {
		return rivalGroupId > 0 && rivalGroupId == GroupStatusManager.getInstance().getGroupId();
	}

	public static void reset() {
		groupId = 0;
		userId = 0;
		name = "";
		rivalGroupId = 0;
		rivalUserId = 0;
		rivalName = "";
	}

	/**
	 * Checks the sent case before the received one, so a group shown as both gets the
	 * repeat-invite toast.
	 */
	public static boolean canInvite() {
		if (isSelfInviter()) {
			KuqunUtils.showToast("请勿重复发起邀请");
			return false;
		}
		if (isRivalSelf()) {
			KuqunUtils.showToast("当前有未处理的对战邀请");
			return false;
		}
		return true;
	}
}
