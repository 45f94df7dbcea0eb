/*
 * Shows a ban dialog that the user cannot cancel, and runs the two server checks that decide when
 * it appears. checkBanInfo and checkRoomBan each send one request through BanInfoLoader or
 * BanRoomInfoLoader and may cover it with a loading dialog. Both share one requesting flag, so
 * only one check runs at a time. A user check reports to the ResultListener and shows the dialog
 * only when the ban applies; a room check shows the dialog whenever its request ends. The primary
 * and secondary buttons dismiss the dialog and forward the click to the PrimaryListener.
 */
package com.zaltatro.dorvatia.allinone.user.ban;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxHttpRequest;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.user.ban.BanDialog;

import org.json.JSONObject;

public class BanDialogDelegate extends Delegate implements View.OnClickListener, BanDialog {
	private View rootView;
	private Dialog banDialog;
	private View iconView;
	private View bottomView;
	private TextView confirmButton;
	private TextView banMsgView;
	private View vipTipView;
	/**
	 * Set when a check starts and cleared first in every callback. While it is set, both check
	 * methods return at once, so a second check made during a pending one is dropped with no
	 * callback.
	 */
	private boolean requesting = false;
	private PrimaryListener primaryListener;
	private ResultListener resultListener;

	/**
	 * Built on the first showLoading call and reused after that.
	 */
	private Dialog loadingDialog;

	public BanDialogDelegate(Activity activity) {
		super(activity);
	}


	/**
	 * Builds the dialog on first use and reuses it afterwards. showVip shows or hides the VIP icon
	 * and the bottom area together. The text and visibility are set even while the activity is
	 * unavailable, but show is called only when isActivityUnavailable() returns false.
	 */
	@Override
	public void showBanMsg(final String respones, boolean showVip) {
		if (banDialog == null) {
			createDialog();
		} else {
			reset();
		}
		if (showVip) {
			iconView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
		} else {
			bottomView.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
		}
		banMsgView.setText(respones);
		if (banDialog != null && !isActivityUnavailable()) {
			banDialog.show();
		}
	}

	private void reset() {
	}

	/**
	 * Returns the existing dialog when there is one. The root view is inflated and wired only
	 * once, with this delegate as the click listener for confirm, primary and secondary.
	 */
	private Dialog createDialog() {
		if (banDialog != null) {
			return banDialog;
		}
		if (rootView == null) {
			rootView = LayoutInflater.from(activity).inflate(R.layout.user_ban_dialog, null, false);
			banMsgView = rootView.findViewById(R.id.ban_msg);

			iconView = rootView.findViewById(R.id.ban_vip_icon);

			bottomView = rootView.findViewById(R.id.ban_bottom);

			confirmButton = rootView.findViewById(R.id.ban_confirm);
			vipTipView = rootView.findViewById(R.id.ban_vip_tip);
			confirmButton.setOnClickListener(this);

			rootView.findViewById(R.id.ban_primary).setOnClickListener(this);
			rootView.findViewById(R.id.ban_secondary).setOnClickListener(this);
		} else {
			// Android lets a view have only one parent, so a reused root view is detached from its
			// old container before setContentView attaches it to the new dialog.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// The VIP tip is hidden outside Dorvatia mode, where the dialog is also shorter.
		if (!CoreProvider.isDorvatiaMode()) {
			if (vipTipView != null) {
				vipTipView.setVisibility(View.GONE);
			}
		}
		banDialog = new Dialog(activity, R.style.ban_dialog_theme);
		banDialog.setContentView(rootView);
		// Neither back nor an outside touch closes it; in this class only the primary and
		// secondary buttons and destroy dismiss it.
		banDialog.setCancelable(false);
		banDialog.setCanceledOnTouchOutside(false);
		Window window = banDialog.getWindow();
		if (window != null) {
			window.setWindowAnimations(R.style.ban_dialog_animation);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// 275dp wide; 377dp tall outside Dorvatia mode, 408dp inside it.
			layoutParams.width = DisplayUtils.dp2px(getContext2(), 275.0F);
			if (!CoreProvider.isDorvatiaMode()) {
				layoutParams.height = DisplayUtils.dp2px(getContext2(), 377.0F);
			} else {
				layoutParams.height = DisplayUtils.dp2px(getContext2(), 408.0F);
			}

		}
		return banDialog;
	}

	/**
	 * Primary and secondary dismiss the dialog before their listener runs. Confirm leaves the
	 * dialog open and opens the getViolationNoticeUnbanUrl address in a browser.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ban_primary) {
			if (banDialog != null && banDialog.isShowing()) {
				banDialog.dismiss();
			}
			if (primaryListener != null) {
				primaryListener.onPrimaryClick();
			}
		} else if (id == R.id.ban_secondary) {
			if (banDialog != null && banDialog.isShowing()) {
				banDialog.dismiss();
			}
			if (primaryListener != null) {
				primaryListener.onSecondaryClick();
			}
		} else if (id == R.id.ban_confirm) {
			// When tryAcquire1000ms returns false, the tap is ignored.
			if (!ClickThrottle.tryAcquire1000ms()) return;
			AppFacade.showBrowserSimple(getContext2(), FAConstant.getViolationNoticeUnbanUrl(), false);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// Dismisses the dialog, then hides the loading dialog; hideLoading does nothing once the
		// activity is unavailable.
		if (banDialog != null) {
			banDialog.dismiss();
		}
		hideLoading();
	}


	@Override
	public void checkBan(long kugouId, boolean global) {
		// A plain check always asks for the loading dialog.
		checkBanInfo(kugouId, global, true);
	}

	/**
	 * A kugouId of zero or less, or a check already in flight, returns with no callback at all.
	 */
	public void checkBanInfo(final long kugouId, final boolean global, final boolean showLoading) {
		if (requesting || kugouId <= 0) return;
		requesting = true;
		if (showLoading) {
			showLoading();
		}
		new BanInfoLoader(getActivity7()).loadBanInfo(kugouId, new FxHttpRequest.HttpCallback() {
			@Override
			public void onSuccess(String respones) {
				requesting = false;
				if (showLoading) {
					hideLoading();
				}
				try {
					// optString yields an empty string and optInt yields 0 for a missing key, so a
					// reply without banMsg goes on to onNotBanned. A JSON parse error also ends in
					// onNotBanned.
					JSONObject jsonObject = new JSONObject(respones);
					String banMsg = jsonObject.optString("banMsg");
					int userIdentity = jsonObject.optInt("userIdentity");
					if (!TextUtils.isEmpty(banMsg) && shouldShowBan(global, kugouId)) {
						// The VIP parts of the dialog appear only when userIdentity is 1, and
						// onBanned receives the raw response rather than the parsed message.
						showBanMsg(banMsg, userIdentity == 1);
						if (resultListener != null) {
							resultListener.onBanned(respones);
						}
						return;
					}
				} catch (Exception e) {
				}

				if (resultListener != null) {
					resultListener.onNotBanned();
				}

			}

			@Override
			public void onFail(int errorCode, String msg) {
				requesting = false;
				if (showLoading) {
					hideLoading();
				}
				// Failures report onNotBanned only when shouldShowBan passes, so a non-global
				// check for kugouId 42 while user 7 is logged in gets no callback.
				if (resultListener != null && shouldShowBan(global, kugouId)) {
					resultListener.onNotBanned();
				}
			}

			@Override
			public void onNetworkError() {
				requesting = false;
				if (showLoading) {
					hideLoading();
				}
				if (resultListener != null && shouldShowBan(global, kugouId)) {
					resultListener.onNotBanned();
				}
			}
		});

	}

	/*******************************
	 * 房间查询
	 ******************************/
	@Override
	public void checkRoomBan(final long kugouId, final boolean showLoading, final String message) {
		// Uses the same guard and loading handling as checkBanInfo but never calls the
		// ResultListener. Every finished request shows the dialog with its VIP parts. It shows the
		// server's banMsg when ban is true and banMsg is not empty; otherwise it shows the
		// caller's message.
		if (requesting || kugouId <= 0) return;
		requesting = true;
		if (showLoading) {
			showLoading();
		}
		new BanRoomInfoLoader(getActivity7()).loadBanRoomInfo(kugouId, new FxHttpRequest.HttpCallback() {
			@Override
			public void onSuccess(String respones) {
				requesting = false;
				if (showLoading) {
					hideLoading();
				}
				try {
					JSONObject jsonObject = new JSONObject(respones);
					String banMsg = jsonObject.optString("banMsg");
					boolean isBanRoom = jsonObject.optBoolean("ban");
					if (isBanRoom) {
						if (!TextUtils.isEmpty(banMsg)) {
							showBanMsg(banMsg, true);
						} else {
							showBanMsg(message, true);
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached when ban is false or parsing fails; both cases show the caller's
				// message.
				showBanMsg(message, true);

			}

			@Override
			public void onFail(int errorCode, String msg) {
				requesting = false;
				if (showLoading) {
					hideLoading();
				}
				showBanMsg(message, true);
			}

			@Override
			public void onNetworkError() {
				requesting = false;
				if (showLoading) {
					hideLoading();
				}
				showBanMsg(message, true);
			}
		});

	}

	// 全局查询时看当前用户状态，否则只对当前登录用户本人展示
	private boolean shouldShowBan(boolean global, long kugouId) {
		// With global set, the kugouId argument is ignored and only guest status counts.
		if (global) {
			return !GlobalUser.isGuest();
		}
		return kugouId == GlobalUser.getKugouId();
	}

	@Override
	public void setPrimaryListener(PrimaryListener primaryListener) {
		this.primaryListener = primaryListener;
	}

	@Override
	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	private void showLoading() {
		// A cancelable dialog is requested, but cancelling it does not stop the request or clear
		// requesting.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialogBuilder(activity, 0).setCancelable(true).setCanceledOnTouchOutside(true).create();
		}
		// Skips show while the activity is unavailable or the dialog is already up, so repeated
		// calls never stack dialogs.
		if (!isActivityUnavailable() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void hideLoading() {
		if (isActivityUnavailable()) return;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
