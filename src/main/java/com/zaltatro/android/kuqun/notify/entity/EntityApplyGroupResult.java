/*
 * Shows the outcome of a join application: accepted when msgtype is 107, rejected for any other
 * type. parse reads the applicant and group ids, and the constructor marks the notice as a pair
 * entity when the applicant is not the current user. Only accepted notices offer the jump
 * operation, and gfm-tagged messages get a welcome alert in place of the base alert.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鱼团申请审核结果
 */
public class EntityApplyGroupResult extends KuqunNotifyEntityBase {
	private Operation mOperation;
	private List<int[]> mBlueRange;
	private boolean isSuc;
	private boolean isPairEntity = false;
	private int mGroupId;
	private long mUserId;

	public EntityApplyGroupResult(MsgEntity msgEntity) {
		super(msgEntity);
		mOperation = new Operation("去看看", true) {
			
			@Override
			public boolean isPersistent() {
				return false;
			}
			
			@Override
			public int getPriority() {
				return 1;
			}
			
			@Override
			public int execute(BaseFragment fragment, int msgid, KuqunNotifyContext context) {
				KuQunNavigator.openPage(fragment, getGroupId(), "/\u6d88\u606f\u4e2d\u5fc3/\u9177\u7fa4\u901a\u77e5");
				return 0;
			}
		};
		// This reads mUserId, so it depends on the id being set by the time super returns; an id
		// still at 0 counts as another user unless the current id is also 0.
		isSuc = msgEntity.msgtype == 107;
		long userId = getUserId();
		if (userId != UserInfoHelper.getUserId()) {
			isPairEntity = true;
		}
	}

	@Override
	protected void parse(String rawMessage) {
		try {
			JSONObject json = new JSONObject(rawMessage);
			mUserId = json.optLong("userid");
			mGroupId = json.getInt("groupid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean needUpdateFriendEntity() {
		// True only for gfm-tagged notices about a user other than the current one.
		return !TextUtils.isEmpty(tag) && tag.startsWith("gfm:")
				&& mUserId != UserInfoHelper.getUserId();
	}
	
	@Override
	public String[] getTexts() {
		mBlueRange = new ArrayList<int[]>();
		String groupName = getGroupName();
		// Highlights the group name after the 6-char prefix; for example, group "AB" spans 6–8.
		mBlueRange.add(new int[] { "你加入鱼团\"".length(), "你加入鱼团\"".length() + groupName.length() });
		String text = "你加入鱼团" + "\"" + groupName + "\"的申请已被";
		if (isSuc) {
			text += "同意。";
		} else {
			text += "拒绝。";
		}
		return new String[] { text };
	}

	@Override
	public List<int[]> getBlueSpanRange() {
		return mBlueRange;
	}

	@Override
	public String getAlert() {
		// gfm 消息显示加入鱼团的欢迎文案
		if (!TextUtils.isEmpty(tag) && tag.startsWith("gfm:")) {
			// Says "你" when the applicant is the current user, otherwise uses the friend name.
			return "恭喜" + (mUserId == UserInfoHelper
					.getUserId() ? "你" : getFriendName()) + "已加入主播的鱼团，热烈欢迎！";
		}
		return super.getAlert();
	}

	@Override
	public Operation[] getOperations() {
		// A rejection returns null rather than an empty array.
		return isSuc ? new Operation[] { mOperation } : null;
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
		return isPairEntity;
	}
	
	@Override
	public boolean isRelatedEntity(KuqunNotifyEntityBase other) {
		// Related only when the base check holds and both the group and the applicant match.
		return super.isRelatedEntity(other) && getGroupId() == other.getGroupId()
				&& getUserId() == other.getUserId();
	}

	@Override
	public String getImageUrl() {
		return null;
	}
}
