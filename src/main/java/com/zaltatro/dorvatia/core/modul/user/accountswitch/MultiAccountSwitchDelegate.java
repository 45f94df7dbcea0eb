/*
 * Builds and runs the account-switch flow: it shows a list of locally stored accounts, switches
 * the session to a chosen one and starts the add-account path. showAccountSwitch leads to
 * showAccountSwitchDialog, which turns the stored accounts into AccountEntity rows. With one row
 * the list opens at once. With several, a loading dialog is shown, the rows are sorted, and
 * fetchAccountTips (falling back to fetchAccountInfo) fills in server data before showAccountList
 * opens the dialog fragment and refreshes live counts. Choosing a row runs onAccountSelected, a
 * forbidden-account check, then a token or session-token login. All these paths share the single
 * progressDialog and accountListDialog references.
 */
package com.zaltatro.dorvatia.core.modul.user.accountswitch;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserSocialInfo;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.user.callback.AccountCheckCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.livehall.entity.LaterLiveCountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.AccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.FxMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.FxUserInfo;
import com.zaltatro.dorvatia.core.modul.user.entity.KugouCreateAccountInfoEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountStore;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginLauncher;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountConfig;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.AccountMobileChecker;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.login.MobileCheckCallback;
import com.zaltatro.dorvatia.core.modul.user.login.param.TokenLoginParams;
import com.zaltatro.dorvatia.core.modul.user.ui.AddAccountDialog;
import com.zaltatro.dorvatia.core.modul.user.ui.MultiAccountSwitchDialogFragment;
import com.zaltatro.dorvatia.core.protocol.account.FxAccountProtocol;
import com.zaltatro.dorvatia.liveapi.account.AccountSwitchDelegate;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.shortvideo.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiAccountSwitchDelegate extends Delegate implements MultiAccountSwitchDialogFragment.SwitchListener,
		AccountSwitchDelegate {

	/**
	 * Set by showAccountList and cleared by onClose, so dismissListDialog only acts on a list that
	 * is still open.
	 */
	private MultiAccountSwitchDialogFragment accountListDialog;
	/**
	 * One loading dialog is shared by the list, add-account and switch paths; each new show
	 * replaces this reference, and dismissLoadingDialog closes only the current one.
	 */
	private Dialog progressDialog;
	/**
	 * Keeps the most recent login listener passed to LoginManager.
	 */
	private UserInfoListener loginCallback;
	
	// 使用 Handler 控制加载框的最短显示时长
	private Handler handler = new Handler();
	/**
	 * Posted by the login success paths to close the loading dialog late; destroy removes pending
	 * posts before nulling it.
	 */
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismissLoadingDialog();
		}
	};
	// 设定最小转圈时间 1秒
	private long minLoadingDelay = 1000; 

	/**
	 * Batch state for refreshLiveCounts: whether any cached live count changed, and how many
	 * requests have completed; both are reset at the start of every batch.
	 */
	boolean accountChanged;
	int finishedCount;
	/**
	 * Picks the statistics source name in getSwitchSourceName; set by the constructor and by
	 * switchTo.
	 */
	private int switchSource;

	public MultiAccountSwitchDelegate(Activity activity, int source) {
		super(activity);
		switchSource = source;
	}

	@Override
	public void showAccountSwitch() {
		// Refuses to switch while the cached live-start state is non-null.
		if (!MobileLiveStaticCache.isBeginLiveNull()) {
			FxToast.showToast(getContext(), "当前正在开播中", 0);
			return;
		}

		showAccountSwitchDialog();
	}

	@Override
	public List<MultiAccountStore.MultiAccountItem> getUserList() {
		List<MultiAccountStore.MultiAccountItem> result = new ArrayList<>();
		long currentUserId = SessionState.getUserId();

		for (MultiAccountStore.MultiAccountItem item : UserHelper.getMultiAccounts()) {
			if (!TextUtils.isEmpty(item.token) && currentUserId != item.userId) {
				result.add(item);
			}
		}
		return result;
	}

	// 显示多账号切换弹窗
	private void showAccountSwitchDialog() {
		// The id and token strings stay aligned by position: a token-less account still gets its
		// comma, so ids 1,2,3 with tokens a, empty, c give "1,2,3" and "a,,c".
		List<AccountEntity> infoList = new ArrayList<>();
		StringBuilder idBuilder = new StringBuilder();
		StringBuilder tokenBuilder = new StringBuilder();

		List<MultiAccountStore.MultiAccountItem> itemList = UserHelper.getMultiAccounts();
		for (MultiAccountStore.MultiAccountItem item : itemList) {
			if (idBuilder.length() > 0) {
				idBuilder.append(",");
				tokenBuilder.append(",");
			}

			if (!TextUtils.isEmpty(item.token)) {
				tokenBuilder.append(item.token);
			}

			idBuilder.append(item.userId);

			AccountEntity account = new AccountEntity();
			// The row's kugouId takes the store item's userId, the value later compared with
			// SessionState.getUserId() and matched against server replies.
			account.kugouId = item.userId;
			account.fxId = item.kugouId;
			account.token = item.token;
			account.createTime = item.createTime;
			account.nickName = item.nickname;
			account.richLevel = item.level;
			account.starLevel = item.starLevel;
			account.accountTips = item.tips;
			account.fansCount = item.fans;
			// Uses the cached live count that refreshLiveCounts updates for this id.
			int followCount = MultiAccountConfig.INSTANCE.getUserCount(item.userId);
			account.followCount = followCount;
			account.loginMethod = item.loginWay;

			infoList.add(account);
		}

		// No stored accounts: nothing is shown and no loading dialog is opened.
		if (infoList.size() == 0) {
			return;
		}

		// A single account opens without sorting or network calls, after its fields are
		// overwritten with the live session's logo, levels, nickname, fans and non-empty tips.
		if (infoList.size() == 1) {
			if (SessionState.getUserInfo() != null) {
				infoList.get(0).userLogo = SessionState.getUserInfo().getUserLogo();
				infoList.get(0).richLevel = SessionState.getUserInfo().getRichLevel();
				infoList.get(0).starLevel = SessionState.getUserInfo().getStarLevel();
				infoList.get(0).nickName = SessionState.getNickName();
				infoList.get(0).fansCount = SessionState.getUserInfo().getFansCount();
				UserSocialInfo socialInfo = SessionState.getUserInfo().getSocialInfo();
				if (socialInfo != null && !TextUtils.isEmpty(socialInfo.accountTips)) {
					infoList.get(0).accountTips = socialInfo.accountTips;
				}
			}
			showAccountList(infoList);
			return;
		}

		// Closes any dialog still showing before the reference is replaced, so it cannot be left
		// open.
		dismissLoadingDialog();
		// 显示加载动画
		progressDialog = new LoadingDialogBuilder(getContext(), 0).setShowTips(false).setCancelable(true).show();
		
		List<AccountEntity> sortAccountsByCurrent = sortAccountsByCurrent(infoList);
		if (MultiAccountConfig.INSTANCE.isMultiAccountEnabled() && !StringUtil.isEmpty(tokenBuilder)) {
			// 批量获取最新Tips信息
			fetchAccountTips(sortAccountsByCurrent, idBuilder.toString(), tokenBuilder.toString());
		} else {
			// 单独获取账号信息
			fetchAccountInfo(sortAccountsByCurrent, idBuilder.toString());
		}
	}

	// 单独获取账号信息
	private void fetchAccountInfo(final List<AccountEntity> sortAccountsByCurrent, String kugouIdString) {
		// Merges the server reply into the rows by kugouId and writes names and levels back to the
		// store; success, failure and network error all end in showAccountList, so the loading
		// dialog always closes.
		FxAccountProtocol protocol = new FxAccountProtocol(ApplicationController.getAppContext());
		protocol.requestAccounts(kugouIdString, new NetworkCallbacks.ListCallback<FxMultiAccountEntity>() {
			@Override
			public void onDataParsed(List<FxMultiAccountEntity> data) {
				// Activity gone: the reply is dropped and no dialog is shown.
				if (isActivityUnavailable()) {
					return;
				}

				if (data != null && !data.isEmpty()) {
					for (FxMultiAccountEntity account : data) {
						for (AccountEntity info : sortAccountsByCurrent) {
							if (account.getKugouId() == info.kugouId) {
								info.nickName = account.getNickName();
								info.richLevel = account.getRichLevel();
								info.starLevel = account.getStarLevel();
								info.userLogo = account.getUserLogo();
								UserHelper.updateAccountInfo(info.kugouId, info.nickName, info.richLevel, info.starLevel);
								break;
							}
						}
					}
				}
				showAccountList(sortAccountsByCurrent);
			}

			@Override
			public void onNetworkError() {
				showAccountList(sortAccountsByCurrent);
			}

			@Override
			public void onFail(Integer statusCode, String errorData) {
				showAccountList(sortAccountsByCurrent);
			}
		});
	}

	// 批量获取最新Tips信息
	private void fetchAccountTips(final List<AccountEntity> sortAccountsByCurrent, final String kugouIdString, String tokenString) {
		// Posts all ids and tokens in one request; a null or empty reply, a failure or a network
		// error retries with fetchAccountInfo on the same rows while the loading dialog stays up.
		HttpClientFactory.newRequest()
				.url("https://show-api.example/mfx-user/cdn/user/getUserTipsList")
				.requestType(com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType.POST_TIPS)
				.param("kugouIds", kugouIdString)
				.param("tokens", tokenString)
				.param("appId", Integer.valueOf(AppConstants.appId))
				.post()
				.enqueue(new NetworkCallbacks.ListCallback<FxUserInfo>() {
					@Override
					public void onDataParsed(List<FxUserInfo> data) {
						if (isActivityUnavailable()) {
							return;
						}

						if (data != null && !data.isEmpty()) {
							for (FxUserInfo userInfo : data) {
								for (AccountEntity info : sortAccountsByCurrent) {
									// Null entries and ids not in the list are skipped; the break
									// stops at the first matching row.
									if (userInfo == null || userInfo.getKugouId() != info.kugouId) {
										continue;
									}

									info.nickName = userInfo.getNickname();
									// Keeps the stored rich level when the reply has none;
									// starLevel is not in this reply, so the stored value is
									// written back unchanged.
									if (userInfo.getRichLevel() != null) {
										info.richLevel = userInfo.getRichLevel().getRichlevel();
									}
									info.userLogo = userInfo.getUserLogo();
									info.accountTips = userInfo.getRemark();
									info.fansCount = userInfo.getFansCount();
									UserHelper.updateAccountInfoWithTips(info.kugouId, info.nickName, info.richLevel, info.starLevel, info.fansCount, info.accountTips);
									break;
								}
							}
							showAccountList(sortAccountsByCurrent);
						} else {
							fetchAccountInfo(sortAccountsByCurrent, kugouIdString);
						}
					}

					@Override
					public void onFail(Integer statusCode, String errorData) {
						fetchAccountInfo(sortAccountsByCurrent, kugouIdString);
					}

					@Override
					public void onNetworkError() {
						fetchAccountInfo(sortAccountsByCurrent, kugouIdString);
					}
				});
	}

	//账号列表排序：当前账号在第一个、其他账号按照 createTime 倒序排列
	private List<AccountEntity> sortAccountsByCurrent(List<AccountEntity> infoList) {
		//先按照 createTime 倒序排列
		Collections.sort(infoList, new Comparator<AccountEntity>() {
			// Newest first: createTime 200 sorts before 100, because a positive difference returns
			// -1.
			@Override
			public int compare(AccountEntity o1, AccountEntity o2) {
				return compareByCreateTime(o1, o2);
			}

			public int compareByCreateTime(AccountEntity o1, AccountEntity o2) {
				long res = o1.createTime - o2.createTime;
				if (res > 0) {
					return -1;
				} else if (res < 0) {
					return 1;
				}
				return 0;
			}
		});
		
		List<AccountEntity> orderList = new ArrayList<>();
		// Moves the first row whose kugouId equals the current user to the front; the break ends
		// iteration right after the removal. Other rows keep newest-first order, and if no row
		// matches the result is just the sorted list. The caller's list is sorted and shortened in
		// place.
		for (AccountEntity account : infoList) {
			if (account.kugouId == SessionState.getUserId()) {
				orderList.add(account);
				infoList.remove(account);
				break;
			}
		}
		orderList.addAll(infoList);
		return orderList;
	}

	// 刷新账号列表开播状态
	private void refreshLiveCounts(List<AccountEntity> infoList) {
		// Starts one request per account; a refresh event is posted once, after the last one
		// finishes, and only if some count changed.
		accountChanged = false;
		finishedCount = 0;
		for (AccountEntity account : infoList) {
			fetchLaterLiveCount(infoList.size(), account.kugouId, account.token);
		}
	}

	private void fetchLaterLiveCount(final int count, final long kugouId, String token) {
		// The timestamp parameter is this account's last visit time converted from milliseconds to
		// seconds; retries are turned off.
		HttpClientFactory.newRequest().url("https://focus-api.example/show-focus/json/v2/focus/laterLiveCount").param("appId", Integer.valueOf(AppConstants.appId)).param("token", token).param("pid", Long.valueOf(kugouId)).param("timestamp", Long.valueOf(HomeStatusTracker.getInstance(getActivity()).getLastVisitTime(kugouId) / 1000L)).setRetryCount(0).get().requestType(com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType.GET_LATER_LIVE_COUNT).enqueue(new NetworkCallbacks.ObjectCallback<LaterLiveCountEntity>() {
			@Override
			public void onSuccess(LaterLiveCountEntity data) {
				handleLaterLiveCount(data);
			}

			// 数量有变化时记录下来，全部请求结束后统一通知
			public void handleLaterLiveCount(final LaterLiveCountEntity data) {
				if (data == null || isActivityUnavailable()) {
					return;
				}

				// Only a value different from the cache marks the batch changed and updates the
				// cache.
				if (data.liveCount != MultiAccountConfig.INSTANCE.getUserCount(kugouId)) {
					accountChanged = true;
					MultiAccountConfig.INSTANCE.putUserCount(kugouId, data.liveCount);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (isActivityUnavailable()) {
					return;
				}

				// Counts completions; e.g. with three accounts where only the second count
				// changed, the event is posted when the third finishes. A completion that arrives
				// after the activity is gone is not counted, so that batch posts nothing.
				finishedCount++;
				if (finishedCount == count && accountChanged) {
					EventBus2.getDefault().post(new com.zaltatro.dorvatia.modul.mine.event.MineRefreshEvent(false));
				}
			}

			@Override
			public void onFail(Integer statusCode, String errorData) {
			}

			@Override
			public void onNetworkError() {
			}
		});
	}

	// 显示账号列表
	private void showAccountList(List<AccountEntity> infoList) {
		// Every fetch path ends here, which closes the loading dialog before the list appears.
		if (isActivityUnavailable()) {
			return;
		}

		dismissLoadingDialog();

		if (infoList == null) {
			return;
		}

		// The tag check stops a second list being stacked; if one is already shown it is kept, but
		// live counts are still refreshed below.
		if (((FragmentActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("MultiAccountSwitch") == null) {
			accountListDialog = MultiAccountSwitchDialogFragment.newInstance(infoList);
			accountListDialog.setListener(this);
			// Recorded only when there are other accounts; the value is the row count minus one,
			// plus the sorted id string.
			if (infoList.size() > 1) {
				StatisticsEvents.onEvent(activity, "fx_account_switch_switchlist", String.valueOf(infoList.size() - 1), buildKugouIdString(infoList));
			}

			accountListDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "MultiAccountSwitch");
			((FragmentActivity) getActivity()).getSupportFragmentManager().executePendingTransactions();

		}

		refreshLiveCounts(infoList);
	}

	/**
	 * Joins ids in ascending order with "#"; e.g. 30, 10, 20 give "10#20#30", and a null or empty
	 * list gives "".
	 */
	private String buildKugouIdString(List<AccountEntity> infoList) {
		if (infoList == null || infoList.isEmpty()) {
			return "";
		}
		
		List<Long> kgIdList = new ArrayList<>();
		for (AccountEntity accountEntity : infoList) {
			kgIdList.add(Long.valueOf(accountEntity.kugouId));
		}
		
		Collections.sort(kgIdList);
		StringBuilder kgIdString = new StringBuilder();
		for (Long kgId : kgIdList) {
			if (!TextUtils.isEmpty(kgIdString)) {
				kgIdString.append("#");
			}
			kgIdString.append(kgId);
		}
		AppLog.debug("MultiAccountSwitch", "kugouIdString: " + kgIdString);
		return kgIdString.toString();
	}

	private void showCreateAccountDialog(final String phone, final KugouCreateAccountInfoEntity entity) {
		// A missing phone, a missing entity or a refusal from canCreateAccount sends the user to
		// the login page in add-account mode instead.
		if (StringUtil.isEmpty(phone) || entity == null || !entity.canCreateAccount()) {
			returnToMainPage();
			return;
		}

		dismissListDialog();

		// Remaining slots; e.g. bind_max 5 and bind_num 3 allow 2 more accounts.
		final int canCreateNum = entity.getBind_max() - entity.getBind_num();
		final AddAccountDialog createAccountDialog = new AddAccountDialog(getContext(), phone, canCreateNum, new CreateAccountListener() {
			@Override
			public void onDialogClosed() {
				returnToMainPage();
			}

			@Override
			public void onCreateAccount(String phone, int canCreateNum) {
				openCreateAccountPage(phone, canCreateNum);
			}
		});
		createAccountDialog.show();
	}

	/**
	 * Switches using the selected account's stored token; success and failure callbacks close the
	 * loading dialog differently.
	 */
	private void loginWithAccount(final long targetKugouId, final long targetUserId, final String targetToken) {
		// 记录开始时间
		final long startTime = System.currentTimeMillis();

		LoginManager.getInstance(getActivity())
				.switchAccount(targetKugouId, targetUserId, targetToken, loginCallback = new UserInfoListener() {
			@Override
			public void onSuccess(UserRecord data) {
				// The toast uses the application context and shows before the activity check, so
				// it appears even if the activity is gone.
				showSwitchSuccessToast();
				if (isActivityUnavailable()) {
					return;
				}

				dismissListDialog();
				// 计算耗时
				long timeDiff = System.currentTimeMillis() - startTime;
				// 清除之前的计时任务
				if (handler != null) {
					handler.removeCallbacks(dismissRunnable);
				}

				// Keeps the loading dialog up for at least minLoadingDelay: a 300 ms login closes
				// it after 700 ms more, a 1200 ms login closes it at once.
				if (timeDiff < minLoadingDelay && handler != null) {
					// 如果登录太快，等待剩余时间后再关闭
					handler.postDelayed(dismissRunnable, minLoadingDelay - timeDiff);
				} else {
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFail(int code, String msg, String otherMsg) {
				if (isActivityUnavailable()) {
					return;
				}

				showSwitchFailDialog(code);
			}
		});
	}

	/**
	 * Sources 0, 1 and 2 map to statistics names; any other value gives "".
	 */
	private String getSwitchSourceName() {
		switch (switchSource) {
			case 0:
				return "mine";
			case 1:
				return "private_chat";
			case 2:
				return "room";
			default:
				return "";
		}
	}
	
	private void showSwitchSuccessToast() {
		StatisticsEvents.onEvent(activity, "fx_account_switch_success_toast_show", getSwitchSourceName());
		FxToast.show(AppFacade.getApplication(), 
				StringUtil.getString(R.string.fx_multi_account_switch_success), 
				0, 
				1);
	}

	/**
	 * Used for rows without a stored token: the login sends the current session token together
	 * with the target and current ids.
	 */
	private void loginWithUserToken(final long kgId) {
		AppLog.debug("MultiAccountSwitch", "loginWithUserToken ， kgId：" + kgId);
		// 记录开始时间
		final long startTime = System.currentTimeMillis();

		TokenLoginParams loginParams = new TokenLoginParams("", "");
		loginParams.setToken(SessionState.getUserToken());
		loginParams.setTargetKugouId(kgId);
		loginParams.setCurrentKugouId(SessionState.getUserId());
		LoginManager.getInstance(getActivity())
				.loginByUserToken(loginParams, loginCallback = new UserInfoListener() {
			@Override
			public void onSuccess(UserRecord data) {
				showSwitchSuccessToast();
				if (isActivityUnavailable()) {
					return;
				}

				dismissListDialog();

				// 计算耗时
				long timeDiff = System.currentTimeMillis() - startTime;
				// 清除之前的计时任务
				if (handler != null) {
					handler.removeCallbacks(dismissRunnable);
				}

				if (timeDiff < minLoadingDelay && handler != null) {
					// 如果登录太快，等待剩余时间后再关闭
					handler.postDelayed(dismissRunnable, minLoadingDelay - timeDiff);
				} else {
					// 已经过了1秒或者超过了，直接关闭
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFail(int code, String msg, String otherMsg) {
				if (isActivityUnavailable()) {
					return;
				}

				showSwitchFailDialog(code);
			}
		});
	}

	private void showSwitchFailDialog(int code) {
		// The listed codes, including 0 from onAccountSelected, use the switch-fail text; every
		// other code, including -1 from the forbidden check, uses the generic text.
		String tips = StringUtil.getString(R.string.fx_multi_account_switch_other);
		if (code == 0 || code == 1100005 || code == 20018 || code == 30017 || code == 30018) {
			tips = StringUtil.getString(R.string.fx_multi_account_switch_fail);
		}

		// The confirm button closes the loading dialog and opens the login page; cancel only
		// closes the loading dialog.
		DialogUtils2.showConfirmDialog(getContext(), null, tips, "登录", "取消", new DialogUtils.DialogClickListener() {
			@Override
			public void onOKClick(DialogInterface dialog) {
				dialog.dismiss();
				dismissLoadingDialog();
				returnToMainPage();
			}

			@Override
			public void onCancelClick(DialogInterface dialog) {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Closes both dialogs, then opens the login page with add-account mode set.
	 */
	private void returnToMainPage() {
		dismissListDialog();
		dismissLoadingDialog();

		LoginLauncher.create().setAddAccount(true).launch(getContext());
	}

	@Override
	public void destroy() {
		super.destroy();
		// 销毁所有延时任务
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		dismissLoadingDialog();
		dismissListDialog();
		
		dismissRunnable = null;
	}

	@Override
	protected boolean needsEventBus() {
		return true;
	}

	@Override
	public void switchTo(int source) {
		switchSource = source;
	}

	@Override
	public void onAddAccount() {
		if (!ApplicationController.isNetworkAvailable()) {
			String tip = StringUtil.getString(R.string.fx_multi_account_switch_no_network);
			FxToast.showNotice(getActivity().getApplicationContext(), tip, 1);
			return;
		}

		if (!MultiAccountConfig.INSTANCE.isMultiAccountEnabled()) {
			returnToMainPage();
			return;
		}

		progressDialog = new LoadingDialogBuilder(getContext(), 0).setShowTips(false).setCancelable(true).show();
		new AccountMobileChecker().startCheck(getContext(), SessionState.getUserId(), SessionState.getUserToken(), new MobileCheckCallback() {
			@Override
			public void onError(Integer statusCode, String errorType, String errorData) {
				if (isActivityUnavailable()) {
					return;
				}

				// returnToMainPage already closes the loading dialog; the second call does nothing
				// because dismissLoadingDialog checks isShowing.
				returnToMainPage();
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(String phone, KugouCreateAccountInfoEntity response) {
				if (isActivityUnavailable()) {
					return;
				}

				// The create dialog is shown before the loading dialog closes, and only if the
				// checks in showCreateAccountDialog pass.
				showCreateAccountDialog(phone, response);
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onAccountSelected(final long kugouId, final long pid, final String token) {
		if (!ApplicationController.isNetworkAvailable()) {
			String tip = StringUtil.getString(R.string.fx_multi_account_switch_no_network);
			FxToast.showNotice(getActivity().getApplicationContext(), tip, 1);
			return;
		}

		if (!MultiAccountConfig.INSTANCE.isMultiAccountEnabled() && TextUtils.isEmpty(token)) {
			showSwitchFailDialog(0);
			return;
		}

		dismissLoadingDialog();
		progressDialog = new LoadingDialogBuilder(getContext(), 0).setShowTips(true).setMessage(R.string.fx_multi_account_switching_tips).setCancelable(true).show();
		UserSdkFacade.getInstance().checkAccount(getContext(), kugouId, new AccountCheckCallback() {
			@Override
			public void onResult(boolean isForbidden) {
				if (isActivityUnavailable()) {
					return;
				}

				if (isForbidden) {
					dismissLoadingDialog();
					showSwitchFailDialog(-1);
				} else {
					if (TextUtils.isEmpty(token)) {
						loginWithUserToken(kugouId);
					} else {
						loginWithAccount(kugouId, pid, token);
					}
				}
			}
		});
	}

	@Override
	public void onClose() {
		accountListDialog = null;
	}
	
	private void dismissListDialog() {
		// dismissAllowingStateLoss lets the list close even after the activity's state was saved;
		// any exception here is ignored.
		try {
			if (accountListDialog != null && accountListDialog.isAdded()) {
				accountListDialog.dismissAllowingStateLoss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Closes both dialogs, then routes to a page with the phone and remaining-slot count in the
	 * bundle.
	 */
	private void openCreateAccountPage(String phone, int canCreateNum) {
		dismissListDialog();
		dismissLoadingDialog();

		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putInt("canCreateNum", canCreateNum);
		FARouterManager.getInstance().startActivity(getContext(), 894573119, bundle);
	}

	private void dismissLoadingDialog() {
		// Safe to call repeatedly or before any dialog exists; a null or hidden dialog is left
		// alone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Callbacks from AddAccountDialog: closing it opens the login page, and creating opens the
	 * create-account page with the phone and slot count.
	 */
	public interface CreateAccountListener {
		void onDialogClosed();
		void onCreateAccount(String phone, int canCreateNum);
	}
}
