/*
 * Represents a request to join the owner's group and lets the owner accept or reject it. parse
 * reads the group, applicant, question and answer from the message JSON, and getTexts builds the
 * clickable name and the lines for the chosen style. The accept and reject operations call
 * joinJudge from getPriority; it sends the decision to the server and, on success, writes
 * extraDone back into the stored message, so a rebuilt entity starts decided through the
 * constructor. mApplyState, changed by dealWithResult and updateWithEntity, decides which
 * operations getOperations returns.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.drawable.KuqunToast;
import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.android.kuqun.notify.request.GroupJoinJudgeApi;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入鱼团
 */
public class EntityApplyGroup extends KuqunNotifyEntityBase {
	/** 申请结果为"同意"时的额外字段标识*/
	private static final int EXTRA_DONE_ACC = 1;
	/** 申请结果为"拒绝"时的额外字段标识*/
	private static final int EXTRA_DONE_REJ = 2;
	/**
	 * Key written into the message JSON by joinJudge and read back by parse: 1 means accepted, 2
	 * rejected, and an absent or other value reads as undecided.
	 */
	private static final String KEY_EXTRA_DONE = "extraDone";

	/** 无问题回答类*/
	private static final int STYLE_FREE = 2;
	/** 问题回答类*/
	private static final int STYLE_QUESTION = 1;
	
	private List<int[]> mBlueRange;
	private String mQuestion;
	private String mContent;
	private long mUserId;
	private int mGroupId;
	private int mStyle;
	//扩展字段标识当前申请是否已处理
	private int mExtraFieldDone;
	
	/**
	 * Filled by getTexts together with mBlueRange; both stay null until getTexts has run once.
	 */
	private List<Pair<int[], ClickableSpan>> clickable;
	
	/** 同意申请点击事件对象*/
	private Operation mOperationYes = new Operation("同意", true) {
		
		@Override
		public boolean isPersistent() {
			return true;
		}
		
		@Override
		public int getPriority() {
			// The accept request is sent here, so asking for the priority waits for the server
			// reply and yields one of the RE_ codes.
			return joinJudge(true);
		}
		
		@Override
		public int execute(BaseFragment fragment, int msgid, KuqunNotifyContext context) {
			// msgid is handed to dealWithResult as its return code, so the value passed in is read
			// against the RE_ constants.
			return dealWithResult(fragment.getActivity(), true, msgid);
		}
	};
	
	/** 拒绝申请点击事件对象*/
	private Operation mOperationNo = new Operation("拒绝", true) {
		
		@Override
		public boolean isPersistent() {
			return true;
		}
		
		@Override
		public int getPriority() {
			return joinJudge(false);
		}
		
		@Override
		public int execute(BaseFragment fragment, int msgid, KuqunNotifyContext context) {
			return dealWithResult(fragment.getActivity(), false, msgid);
		}
	};

	/**
	 * Server error text from the last error-code-6 reply; joinJudge sets it and dealWithResult
	 * shows it, and the accept and reject operations share it.
	 */
	private String errorCode6String = "";

	/** 申请被同意*/
	private Operation mOperationAcc = new Operation("已同意", false) {
		
		@Override
		public boolean isPersistent() {
			return false;
		}
		
		@Override
		public int getPriority() {
			return 0;
		}
		
		@Override
		public int execute(BaseFragment fragment, int msgid, KuqunNotifyContext context) {
			return 0;
		}
	};
	
	/** 申请被拒绝*/
	private Operation mOperationRef = new Operation("已拒绝", false) {
		
		@Override
		public boolean isPersistent() {
			return false;
		}
		
		@Override
		public int getPriority() {
			return 0;
		}
		
		@Override
		public int execute(BaseFragment fragment, int msgid, KuqunNotifyContext context) {
			return 0;
		}
	};

	//申请默认为未处理状态
	private int mApplyState = APPLY_STATE_UNKNOWN;
	//申请未处理
	private static final int APPLY_STATE_UNKNOWN = 0;
	//申请被同意状态
	private static final int APPLY_STATE_ACC = 1;
	//申请被拒绝状态
	private static final int APPLY_STATE_REJ = 2;
	
	private static final int RE_DONE = 1;//返回被同意或被拒绝成功状态
	private static final int RE_NO_PERMISSION = 2;//返回没有权限操作状态
	private static final int RE_NO_NETWORK = 3;//返回没有网络状态
	private static final int RE_ALREADY_JOINED = 4;//返回已加入状态
	private static final int RE_UNKNOWN = 5;//未知错误
	private static final int RE_ONLY_WIFI = 6;//当前网络不允许访问
	private static final int RE_KUQUN_UNAVALIABLE = 7;//酷群不可用
	private static final int RE_MEMBER_ENOUGH = 8;//成员已满
	private static final int RE_KUQUN_ENOUGH = 9;//酷群数量已满
	private static final int RE_KUQUN_UNJOIN = 10;//不是酷群成员
	private static final int RE_IN_BLACK_LIST = 11;//错误码6，提示服务端返回的错误信息
	/**
	 * Same value as RE_IN_BLACK_LIST, so both names land on the same switch case.
	 */
	private static final int RE_KUQUN_ERROR_6 = 11;

	public EntityApplyGroup(MsgEntity data) {
		super(data);
		// mExtraFieldDone has no initializer, so a value set during the super call is kept; 1
		// restores accepted, 2 restores rejected, and anything else leaves the request undecided.
		if (mExtraFieldDone == EXTRA_DONE_ACC) {
			mApplyState = APPLY_STATE_ACC;
		} else if (mExtraFieldDone == EXTRA_DONE_REJ) {
			mApplyState = APPLY_STATE_REJ;
		}
	}

	@Override
	public void parse(String rawMessage) {
		try {
			JSONObject json = new JSONObject(rawMessage);
			// extraDone is read first with optInt, so it is kept even when a later required field
			// is missing. getInt and getString throw on a missing key and skip the rest; for
			// example, a missing content leaves style at 0, which renders the question layout.
			mExtraFieldDone = json.optInt(KEY_EXTRA_DONE);
			mGroupId = json.getInt("groupid");
			mContent = json.getString("content");
			mUserId = json.optLong("userid");
			mQuestion = json.optString("question");
			mStyle = json.getInt("style"); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mContent != null) {
			// Newlines are removed from both texts; a null value is left as it is.
			mContent = mContent.replace("\n", "");
		}
		if (mQuestion != null) {
			mQuestion = mQuestion.replace("\n", "");
		}
	}

	@Override
    public String getImageUrl() {
		return getFriendImg();
    }

	@Override
	public String[] getTexts() {
		mBlueRange = new ArrayList<int[]>();
		clickable = new ArrayList<Pair<int[],ClickableSpan>>();
		String name = getFriendName();
		// One array serves as both the blue highlight and the click target and covers the whole
		// name; for example, a 4-char name gives 0–4.
		int[] range = new int[] { 0, name.length() };
		mBlueRange.add(range);
		clickable.add(new Pair<int[], ClickableSpan>(range, new ClickableSpan() {
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			    ds.setColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
			}
			
			@Override
			public void onClick(View widget) {
				// Uses the fragment on top at click time; if it is not a BaseFragment, null is
				// passed to the navigator.
				androidx.fragment.app.Fragment current = FragmentNavigator.getCurrentFragment();
				KuQunNavigator.openUserCenter(current instanceof BaseFragment ? (BaseFragment) current : null, mUserId);
			}
		}));
		String content = name + "申请加入你的鱼团";
		// Only STYLE_FREE gets the two-line verification layout; any other style, including 0 from
		// a failed parse, shows the question and the answer.
		return mStyle == STYLE_FREE ?
				new String[] { content, "验证信息：" + mContent } :
				new String[] { content, "问题：" + mQuestion, "回答：" + mContent};
	}

	@Override
	public List<int[]> getBlueSpanRange() {
		return mBlueRange;
	}
	
	@Override
	public List<Pair<int[], ClickableSpan>> getClickableSpanRanges() {
		return clickable;
	}

	@Override
	public String getAlert() {
		return getFriendName() + "申请加入你的鱼团";
	}

	@Override
	public Operation[] getOperations() {
		// A decided request shows one status label; an undecided one shows reject before accept.
		if (mApplyState == APPLY_STATE_ACC) { 
			return new Operation[] { mOperationAcc };//申请被同意
		} else if (mApplyState == APPLY_STATE_REJ) {
			return new Operation[] { mOperationRef };//申请被拒绝
		} else {
			return new Operation[] { mOperationNo, mOperationYes };//默认未处理
		}
	}
	
	/** 同意或拒绝加入申请判断入口*/
	private int joinJudge(boolean isAgree) {
		// Checks run in order: no network, then the feature disabled, then the server call.
		if (!NetworkUtils.isNetworkAvailableWithContext(AppContext.getContext())) {
			return RE_NO_NETWORK;
		}
		if (!UserInfoHelper.isKuqunEnabled()) {
			return RE_ONLY_WIFI;
		}
		long userId = UserInfoHelper.getUserId();
		
		GroupJoinJudgeApi api = new GroupJoinJudgeApi();
		// The admin is the current user and the target is the applicant; the friend name goes
		// along as the nickname, which the API sends only for accepts.
		GroupJoinJudgeApi.JoinJudgeResult result = api.requestJoinJudge(getGroupId(), 
				userId, getUserId(), getFriendName(), isAgree);
		//处理申请结果
		if (result != null && result.isSuccess()) {
			// The decision is saved into the stored message so a later rebuild starts decided; a
			// JSON error here is only logged, and RE_DONE is still returned.
			try {
				JSONObject json = new JSONObject(message);
				if (isAgree) {
					json.put(KEY_EXTRA_DONE, EXTRA_DONE_ACC);
				} else {
					json.put(KEY_EXTRA_DONE, EXTRA_DONE_REJ);
				}
				message = json.toString();
				MsgCenterApi.updateMsgStatus(userId, tag, msgid, message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return RE_DONE;
		} else if (result != null) {
			// The first matching error wins. Error code 6 maps to the blacklist code only when the
			// server sent text; otherwise it falls through to the permission check and then to
			// RE_UNKNOWN, as a null result does.
			if (result.isAlreadyJoined()) {
				return RE_ALREADY_JOINED;
			} else if (result.isKuqunUnavailable()) {
				return RE_KUQUN_UNAVALIABLE;
			} else if (result.isMemberFull()) {
				return RE_MEMBER_ENOUGH;
			} else if (result.isKuqunFull()) {
				return RE_KUQUN_ENOUGH;
			} else if (result.isNotInKuqun()) {
				return RE_KUQUN_UNJOIN;
			} else if (result.isErrorCodeSix() && !TextUtils.isEmpty(result.error)) {
				errorCode6String = result.error;
				return RE_IN_BLACK_LIST;
			}  else if (result.isNoPermission()) {
				return RE_NO_PERMISSION;
			}
		}
		return RE_UNKNOWN;
	}

	/**
	 * 处理同意或拒绝操作的结果
	 * @param context 用于提示的上下文
	 * @param isAgree 申请是否被同意
	 * @param retCode 申请结果返回码
	 * @return 成功时为1，否则为0
	 */
	private int dealWithResult(Context context, boolean isAgree, int retCode) {
		// Only RE_DONE changes the state and returns 1; each failure shows its toast and returns
		// 0, and any unlisted code returns 0 with no toast.
		switch (retCode) {
			case RE_DONE:
				mApplyState = isAgree ? APPLY_STATE_ACC : APPLY_STATE_REJ;
				return 1;
			case RE_NO_PERMISSION:
				KuqunToast.showNoPermissionToast();
				break;
			case RE_NO_NETWORK:
			case RE_UNKNOWN:
				KuqunToast.showRequestFailedToast();
				break;
			case RE_ALREADY_JOINED:
				KuqunToast.showAlreadyJoinedToast();
				break;
			case RE_ONLY_WIFI:
				KuqunToast.showToast("当前网络不允许访问");
				break;
			case RE_KUQUN_UNAVALIABLE:
				KuqunToast.showKuqunUnavailableToast();
				break;
			case RE_MEMBER_ENOUGH:
				KuqunToast.showMemberFullToast();
				break;
			case RE_KUQUN_ENOUGH:
				KuqunToast.showKuqunFullToast();
				break;
			case RE_KUQUN_UNJOIN:
				KuqunToast.showNotInKuqunToast();
				break;
			case RE_IN_BLACK_LIST:
				KuqunToast.showToast(errorCode6String);
				break;
		}
		return 0;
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
		return false;
	}
	
	@Override
	public boolean hideContentline1() {
		return true;
	}

	@Override
	public boolean canUpdate() {
		return true;
	}

	
	@Override
	public boolean updateWithEntity(KuqunNotifyEntityBase other) {
		if (other == null) {
			return false;
		}
		boolean changed = false;
		// A result notice for the same group and applicant settles this request: type 107 marks it
		// accepted, 152 rejected. Only the in-memory state changes, and true is returned even when
		// the state was already the same.
		if (other.getGroupId() == getGroupId() && other.getUserId() == getUserId()) {
			if (other.msgtype == 107) {
				mApplyState = APPLY_STATE_ACC;
				changed = true;
			} else if (other.msgtype == 152) {
				mApplyState = APPLY_STATE_REJ;
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public View.OnClickListener getImgClickListener(final BaseFragment fragment) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the applicant's profile using the fragment given when the listener was
				// built.
				KuQunNavigator.openUserCenter(fragment, mUserId);
			}
		};
	}

}
