package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerTipDialog extends DialogMediaDelegate implements SocketMessageListener {

	private ImageView avatarView;
	private TextView nicknameView;
	private View rootView;
	private Dialog dialog5;
	private boolean pendingShow;

	public ViewerTipDialog(Activity activity, LiveRoomHost host) {
		super(activity, host);
	}

	@Override
	public void onTimeTick(long interval) {
		SocketManager.register(interval, this, new int[]{});
	}

	@Override
	public void onSocketMessage(SocketMessage message) {
		if (message == null || isActivityUnavailable())
			return;
		if (message.cmd == 301202) {
			try {
				JSONObject jsonObject = new JSONObject(message.content);
				JSONObject contentObject = jsonObject.optJSONObject("content");
				if (contentObject != null) {
					if (GlobalUser.getUserId() == JsonUtils2.optLongOrDefault(contentObject, "", 0L))// 是当前用户
					{
						showDialog(false);
					}
				}
			} catch (Exception e) {

			}
		} else if (message.cmd == 100) {
			handleGiftMessage(message.content);
		}
	}

	public void handleGiftMessage(String msg) {
		try {
			JSONObject contentObj = new JSONObject(msg);
			JSONObject dataObj = contentObj.getJSONObject("content");
			int actionId = dataObj.getInt("actionId");
			if (actionId != 12) {
				return;
			}
			String sendername = dataObj.optString("sendername");
			int giftId = dataObj.optInt("giftid");
			String userLogo = dataObj.optString("userLogo");
			Message giftMsg = Message.obtain();
			giftMsg.what = 888;
			giftMsg.obj = new GiftDto.GiftDtoBuilder(giftId, 1).flag(false).senderName(sendername)
					.senderLogo(ImageUrlHelper.resolveUrl(ImageUrlUtils.completeUrl(activity, userLogo), "")).build();
			forwardMessage(giftMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View getContentView() {
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity7()).inflate(ResourceIds.LayoutRes.viewer_tip_dialog, null);
			initViews(rootView);
		}
		return rootView;
	}

	public void showDialog(boolean showInstalled) {
		pendingShow = showInstalled;
		if (dialog5 == null) {
			int width = DisplayUtils.dip2px(getContext2(), 275.0F);
			int height = DisplayUtils.dip2px(getContext2(), 447.0F);
			dialog5 = createDialog(width, height, true);
			Window window = dialog5.getWindow();
			window.setWindowAnimations(ResourceIds.ResStyle.dialog_window_animation);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			window.setAttributes(params);
			dialog5.setCanceledOnTouchOutside(true);
			dialog5.setCancelable(true);
		}
		if (GlobalUser.getUserInfo() != null) {
			updateUserInfo(GlobalUser.getUserInfo().getUserLogo(), GlobalUser.getUserInfo().getNickName());
		}
		if (!isPanelOpen()) {
			dialog5.show();
		}
	}

	private void updateUserInfo(String userLogo, String nickname) {
		if (!TextUtils.isEmpty(userLogo) && avatarView != null) {
			String imageHD = ImageUrlHelper.resolveUrl(userLogo, "");
			ImageLoader.with2(getActivity7()).buildRequest(imageHD).withDefaultOptions()
					.placeholder(ResourceIds.DrawableRes.default_avatar).into(avatarView);
		}
		if (!TextUtils.isEmpty(nickname) && nicknameView != null) {
			nicknameView.setText(nickname);
		}
	}

	@Override
	protected void onDialogShown() {
		super.onDialogShown();
	}

	@Override
	protected void onDialogDismissed() {
		super.onDialogDismissed();
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onDestroy2() {
		hidePanel();
	}

	private void initViews(View rootView) {
		avatarView = (ImageView) rootView.findViewById(ResourceIds.IdRes.avatar_image);
		nicknameView = (TextView) rootView.findViewById(ResourceIds.IdRes.nickname_text);

		rootView.findViewById(ResourceIds.IdRes.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});

		rootView.findViewById(ResourceIds.IdRes.close_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});

		rootView.findViewById(ResourceIds.IdRes.action_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanel();
				if (CoreProvider.isHostApp() && !com.zaltatro.dorvatia.allinone.AppRuntime.isPartnerApp()) {
					DorvatiaRouter.showStarDiamondKingModify(getContext2());
				}
			}
		});

		if (!CoreProvider.isHostApp()) {
			rootView.findViewById(ResourceIds.IdRes.action_button).setVisibility(View.GONE);
			TextView titleTextView = (TextView) rootView.findViewById(ResourceIds.IdRes.title_text);
			titleTextView.setText(ResourceIds.StringIds.tip_title_alternate);
		}
	}

	@Override
	public boolean isPanelOpen() {
		return (dialog5 != null && dialog5.isShowing());
	}

	@Override
	protected View getRootView2() {
		return rootView;
	}

	@Override
	public void onStateChanged(boolean state) {
		if (state) {
			hidePanel();
		}
	}

	@Override
	protected boolean isExclusiveDialog() {
		return true;
	}
}
