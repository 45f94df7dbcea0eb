/*
 * Extends the application-result notice with a reapply button for failed applications. parse runs
 * the parent parse, then rereads groupid and content into this class's own fields, which the
 * button's callback uses. getModifyOperation returns that button when isFail holds. Otherwise it
 * returns the parent's operations, which are null.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.android.kuqun.drawable.CreateRoomHelper;
import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.android.kuqun.notify.model.CodeMessage;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KgLog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityNewGroupResult_151 extends EntityNewGroupResult {

	private int mGroupId;
	
	private String mReason;


	public EntityNewGroupResult_151(MsgEntity msg) {
		super(msg);

	}
	
	public Operation[] getModifyOperation() {
		if (isFail()) {
			return new Operation[] { modifyOperation };
		}
		return getOperations();
	}
	
	/**
	 * The anonymous callbacks read mGroupId and mReason when they run, not when they are created,
	 * so they see the parsed values. Picking in the create dialog posts a CodeMessage with both
	 * values on the default EventBus.
	 */
	private Operation modifyOperation = new Operation("重新申请", true) {

		@Override
		public int execute(final BaseFragment fragment, int resultCode,
				KuqunNotifyContext viewHolder) {
			CreateRoomHelper.showCreateDialog(1, new CreateRoomHelper.CreateRoomCallback() {
				
				@Override
				public BaseFragment getHost() {
					return fragment;
				}
				
				@Override
				public int getMaxCount() {
					return mGroupId;
				}
				
				@Override
				public void onPicked(int type, CreateRoomHelper.CreateRoomCallback obj) {
					EventBus.getDefault().post(new CodeMessage(mGroupId, mReason));
				}
			});
			return 0;
		}

		@Override
		public int getPriority() {
			return 5;
		}

		@Override
		public boolean isPersistent() {
			return true;
		}
	};

	@Override
	protected void parse(String msg) {
		super.parse(msg);
		try {
			JSONObject jo = new JSONObject(msg);
			mGroupId = jo.optInt("groupid");
			mReason = jo.optString("content");
		} catch (JSONException e) {
			KgLog.ignoreThrowable(e);
		}
	}
}
