/*
 * Models a group-invitation notice. It parses the invite JSON, builds the highlighted invite
 * sentence, and exposes buttons that depend on the current apply state. The apply state starts
 * from the stored extraDone value. updateWithEntity can move it to accepted or rejected when a
 * matching reply arrives, and dealErrorCode can move it to joined. getOperations turns that state
 * into either the reject and join pair or a single finished label. updateMsg writes a new
 * extraDone value into the message JSON and hands it to MsgCenterApi.updateMsgStatus.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityInviteApplyGroup extends KuqunNotifyEntityBase {
	private int mGroupId;
	/**
	 * Inviter id from the message. getUserId returns this instead of the current user, and
	 * updateWithEntity requires a reply's inviterid to equal it.
	 */
	private long mInviterId;
	/**
	 * Id of the logged-in user, read at construction. A reply only changes this notice when its
	 * replierid equals this value.
	 */
	private long mUserId;
	
	private String mContent;
	/**
	 * Highlight ranges for the text built by getTexts, each a start offset and an end offset equal
	 * to start plus the highlighted length. It is null until getTexts has run.
	 */
	private List<int[]> mBlueRange;
	private String mGroupImg;
	private String mGroupName;
	
	private KuqunBaseDetailEntity mDetailEntity;
	
	/**
	 * Replacement texts for the content template. It stays null when the message has no non-empty
	 * placeholder array.
	 */
	private List<EntitySysCustomTip.Placeholder> placeHolders;
	
	private static final String KEY_EXTRA_DONE = "extraDone";
	/**
	 * extraDone value from the message: 1 accepted, 2 rejected, 3 already joined. Any other value,
	 * including the 0 that optInt gives for an absent key, leaves the invite pending.
	 */
	private int mExtraFieldDone;
	private static final int EXTRA_DONE_ACC = 1; // 同意
	private static final int EXTRA_DONE_REJ = 2; // 拒绝
	private static final int EXTRA_DONE_JOINED = 3; // 已加入
	
	/**
	 * Result codes for a join attempt. joinJudge reports RE_UNKNOWN as the priority of both
	 * pending buttons.
	 */
	private static final int RE_UNKNOWN = 5;
	private static final int RE_DONE = 1;
	private static final int RE_NO_NETWORK = 3;
	private static final int RE_ALREADY_JOINED = 4;
	private static final int RE_STATUS_FAILED = 8;
	private static final int RE_REJECT_JOIN = 7;
	private static final int RE_ONLY_WIFI = 6;
	private int mReJoinState = 0;
	private String mReJoinErrMsg = "";
	
	/**
	 * Cached output of getTexts. Once it is non-empty it is returned as is, so later changes to
	 * the name or content do not show.
	 */
	private String[] mTexts;
	
	private static final int APPLY_STATE_UNKNOWN = 0;
	private static final int APPLY_STATE_ACC = 1;
	private static final int APPLY_STATE_REJ = 2;
	private static final int APPLY_STATE_JOINED = 3;
	/**
	 * Drives getOperations. It is set only by the constructor, by dealErrorCode (to joined) and by
	 * updateWithEntity.
	 */
	private int mApplyState;
	/**
	 * Reject button for the pending state. Its priority and its execute both call helpers with
	 * isJoin false, while the join button below passes true.
	 */
	private KuqunNotifyEntityBase.Operation mOperationNo = new KuqunNotifyEntityBase.Operation("拒绝邀请", true) {
		
		@Override
		public int getPriority() {
			return joinJudge(false);
		}
		
		@Override
		public int execute(BaseFragment fragment, int codeNum, KuqunNotifyContext viewHolder) {
			return dealWithResult(fragment, false, codeNum);
		}

		@Override
		public boolean isPersistent() {
			return true;
		}
	};
	private KuqunNotifyEntityBase.Operation mOperationYes = new KuqunNotifyEntityBase.Operation("立即加入", true) {
		@Override
		public int getPriority() {
			return joinJudge(true);
		}

		@Override
		public boolean isPersistent() {
			return true;
		}

		@Override
		public int execute(final BaseFragment fragment, int codeNum, KuqunNotifyContext viewHolder) {
			return dealWithResult(fragment, true, codeNum);
		}
	};
	
	/**
	 * This and the next two operations are the inert labels for the accepted, rejected and joined
	 * states. execute does nothing and returns 0, and they are not persistent.
	 */
	private KuqunNotifyEntityBase.Operation mOperationAcc = new KuqunNotifyEntityBase.Operation("已同意", false) {
		@Override
		public int execute(BaseFragment fragment, int codeNum, KuqunNotifyContext viewHolder) {
			return 0;
		}

		@Override
		public boolean isPersistent() {
			return false;
		}

		@Override
		public int getPriority() {
			return 0;
		}
	};
	
	private KuqunNotifyEntityBase.Operation mOperationRef = new KuqunNotifyEntityBase.Operation("已拒绝", false) {
		@Override
		public int execute(BaseFragment fragment, int codeNum, KuqunNotifyContext viewHolder) {
			return 0;
		}

		@Override
		public boolean isPersistent() {
			return false;
		}

		@Override
		public int getPriority() {
			return 0;
		}
	};
	
	private KuqunNotifyEntityBase.Operation mOperationJoined = new KuqunNotifyEntityBase.Operation("已加入", false) {
		@Override
		public int execute(BaseFragment fragment, int codeNum, KuqunNotifyContext viewHolder) {
			return 0;
		}

		@Override
		public boolean isPersistent() {
			return false;
		}

		@Override
		public int getPriority() {
			return 0;
		}
	};


	public EntityInviteApplyGroup(MsgEntity msg) {
		super(msg);
		mApplyState = APPLY_STATE_UNKNOWN;
		mUserId = UserInfoHelper.getUserId();
		// Any extraDone value other than 1, 2 or 3 leaves the state unknown, so both pending
		// buttons are shown.
		if (mExtraFieldDone == EXTRA_DONE_ACC) {
			mApplyState = APPLY_STATE_ACC;
		} else if (mExtraFieldDone == EXTRA_DONE_REJ) {
			mApplyState = APPLY_STATE_REJ;
		} else if (mExtraFieldDone == EXTRA_DONE_JOINED) {
			mApplyState = APPLY_STATE_JOINED;
		}
	}

	@Override
	public void parse(String msg) {
		// All fields use opt reads, so a missing key gives 0 or an empty string instead of
		// throwing. Only text that is not a JSON object throws, and then nothing is set.
		try {
			JSONObject jsonObject = new JSONObject(msg);
			mExtraFieldDone = jsonObject.optInt(KEY_EXTRA_DONE);
			mGroupName = jsonObject.optString("name");
			mGroupId = jsonObject.optInt("groupid");
			mGroupImg = jsonObject.optString("img");
			mContent = jsonObject.optString("content");
			mInviterId = jsonObject.optLong("inviterid");

			JSONArray jArray = jsonObject.optJSONArray("placeholder");
			// The list is only created when the array has entries. Entries that are not objects
			// are skipped, so the list can be shorter than the array.
			if (jArray != null && jArray.length() > 0) {
				placeHolders = new ArrayList<EntitySysCustomTip.Placeholder>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jSubObject = jArray.optJSONObject(i);
					if (jSubObject != null) {
						EntitySysCustomTip.Placeholder pInfo = new EntitySysCustomTip.Placeholder();
						pInfo.replaceText = jSubObject.optString("replace");
						placeHolders.add(pInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getGroupId() {
		return mGroupId;
	}
	
	@Override
	public long getUserId(){
		return mInviterId;
	}
	
	@Override
	public View.OnClickListener getImgClickListener(final BaseFragment fragment){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-positive group id makes the click do nothing.
				if(getGroupId() > 0){
					KuQunNavigator.openPage(fragment, getGroupId(), "/消息中心/酷群通知");
				}
			}
		};
	}

	@Override
	public String getGroupName() {
		if (TextUtils.isEmpty(mGroupName))
			return super.getGroupName();
		return mGroupName;
	}

	@Override
	public String getImageUrl() {
		// Falls back to the shared group image when the message carried none.
		if (TextUtils.isEmpty(mGroupImg))
			return getGroupImg();
		return mGroupImg;
	}

	@Override
	public boolean isPairEntity() {
		return false;
	}

	@Override
	public boolean canUpdate() {
		return true;
	}

	@Override
	public boolean canShow() {
		return true;
	}

	@Override
	public String[] getTexts() {
		// A cached result skips rebuilding, so mBlueRange also keeps the ranges from the first
		// build.
		if (ListUtils.isNotEmpty(mTexts)) {
			return mTexts;
		}
		String content = null;
		mBlueRange = new ArrayList<int[]>();
		// A server-sent content template wins. Its placeholders are filled in and their span
		// ranges become the blue ranges.
		if (!TextUtils.isEmpty(mContent)) {
			content = EntitySysCustomTip.replaceContent(mContent, placeHolders);
			mBlueRange = EntitySysCustomTip.getSpanRange(placeHolders);
		} else {
			String gName = getGroupName();
			String inviterName = getFriendName();
			// 邀请人名与群名的高亮区间
			int[] tmp = new int[4];
			// Offset 5 is the length of the opening 没你不行！. For inviter Ann and group Box: tmp is
			// 5, 8; head has 21 characters; so the group range is 21, 24.
			tmp[0] = 5;
			tmp[1] = tmp[0] + inviterName.length();
			
			String head = "没你不行！" + inviterName + "邀请你加入TA的鱼声鱼团：";
			tmp[2] = head.length();
			tmp[3] = tmp[2] + gName.length();
			
			content = head + gName + "，一起听歌一起连麦聊天！";
			
			mBlueRange.add(tmp);
			
		}
		mTexts = new String[] { content};
		
		return mTexts;
	}
	

	@Override
	public List<int[]> getBlueSpanRange() {
		return mBlueRange;
	}
	
	private void dealRejectResult(BaseFragment fragment) {
	}
	
	private void dealYesResult(BaseFragment fragment) {
	}
	
	private void openVerFragment(BaseFragment fragment) {
	}
	
	private void openKuqunChatFragment(BaseFragment fragment){
        final long kgId = UserInfoHelper.getUserId();
        // Does nothing unless both the logged-in user id and the group id are positive.
        if (kgId <= 0 || getGroupId() <= 0) {
            return;
        }

		// The unread count for this group's message tag goes into the bundle along with the
		// group's name and image.
		int count = MsgCenterApi.getUnreadCount(
				MsgHelper.getGroupTag(getGroupId()), false);
		Bundle bundle = new Bundle();
		bundle.putInt("grouid", getGroupId());
		bundle.putLong("memid", kgId);
		bundle.putString("groupname", getGroupName());
		bundle.putString("groupnimg", getGroupImg());
		bundle.putBoolean("isfromver", true);
		bundle.putInt("unreadcount", count);
		bundle.putString("source", "/消息中心/酷群通知");
		// Playback is paused before the group page opens.
		PlaybackServiceUtil.pausePlayback();
		KuQunNavigator.openPageWithBundle(fragment, groupId, bundle);
	}
	
	private void dealErrorCode(BaseFragment fragment, int statusCode, boolean isJoin, String errorMsg) {
		// 3004 means the user is already in the group. A join counts as success and opens the
		// chat, while a reject cannot proceed. Either way the state becomes joined, so
		// getOperations shows the joined label.
		if (statusCode == 3004) {
			if (isJoin) {
				showToast("已同意，正在进入直播间");
				openKuqunChatFragment(fragment);
			} else {				
				showToast("无法拒绝，您已加入鱼团");
			}
			mApplyState = APPLY_STATE_JOINED;
		} else if (statusCode == 3011) {
			showToast("直播间未能正常使用");
		} else if (statusCode == 3012) {
			showToast("该鱼团已满员，请与主播联系哦");
		} else if (statusCode == 3031) {
			showToast("当前有其他人正在进行激活操作，请稍后再试");
		} else if (statusCode == 6 && !TextUtils.isEmpty(errorMsg)) {
			showToast(errorMsg);
		} else {			
			showToast("网络错误，请稍后重试");
		}
	}
	
	private void updateMsg(int done_sta){
        // If the stored message is not valid JSON, nothing is written and message stays as it was.
        try {
            JSONObject jobj = new JSONObject(message);
            jobj.put(KEY_EXTRA_DONE, done_sta);

            message = jobj.toString();
            // Saves under this message's owner, tag and id with the updated extraDone value.
            MsgCenterApi.updateMsgStatus(myuid, tag, msgid, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	private void showToast(String msg) {
        AppContext.showToast(msg);
	}

	@Override
	public String getAlert() {
		return "你有新的入团邀请";
	}

	private int joinJudge(boolean isJoin) {
		return RE_UNKNOWN;
	}

	private int dealWithResult(final BaseFragment fragment, final boolean isJoin, int codeNum) {
		return 1;
	}

	@Override
	public boolean updateWithEntity(KuqunNotifyEntityBase updateItem) {
		boolean ret = false;
		if (updateItem == null)
			return ret;
		// Only a type-162 reply can change this notice.
		if (updateItem.msgtype == 162) {
			String msg = updateItem.message;
			try {
				JSONObject jsonObject = new JSONObject(msg);
				int attitude = jsonObject.optInt("attitude");
				// groupid, replierid and inviterid use strict getters. A reply missing any of them
				// throws, is caught, and returns false with the state unchanged.
				int groudId = jsonObject.getInt("groupid");
				long replierId = jsonObject.getLong("replierid");
				long inviterId = jsonObject.getLong("inviterid");
				if (groudId == getGroupId() && mUserId == replierId
						&& mInviterId == inviterId) {
					// attitude 1 means accepted. Any other value, including the 0 for an absent
					// key, is taken as rejected.
					if (attitude == 1) {
						mApplyState = APPLY_STATE_ACC;
					} else {
						mApplyState = APPLY_STATE_REJ;
					}
					ret = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return ret;
	}

	@Override
	public KuqunNotifyEntityBase.Operation[] getOperations() {
		// A decided state yields one inert label. Unknown yields the reject and join buttons, in
		// that order.
		if (mApplyState == APPLY_STATE_ACC) {
			return new KuqunNotifyEntityBase.Operation[] { mOperationAcc };
		} else if (mApplyState == APPLY_STATE_REJ) {
			return new KuqunNotifyEntityBase.Operation[] { mOperationRef };
		}else if (mApplyState == APPLY_STATE_JOINED) {
			return new KuqunNotifyEntityBase.Operation[] { mOperationJoined };
		}
		return new KuqunNotifyEntityBase.Operation[] { mOperationNo,
				mOperationYes };
	}
}
