package com.zaltatro.dorvatia.allinone.sdk.user;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.SdkModule;
import com.zaltatro.dorvatia.allinone.sdk.main.information.view.LabelView;
import com.zaltatro.dorvatia.allinone.sdk.user.ban.BanDialog;
import com.zaltatro.dorvatia.allinone.sdk.user.callback.SwitchAccountCallback;
import com.zaltatro.dorvatia.allinone.sdk.user.info.UserInfoCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IFAUserSdk extends SdkModule {


	/**
	 * The three overloads differ only in callback type; pick the one matching how the caller wants
	 * the result.
	 */
	void getUserInfo(Context context, long kugouId, NetworkCallbacks.ResponseCallback callback);

	void getUserInfo(Context context, long kugouId, NetworkCallbacks.BaseStringCallback callback);

	void getUserInfo(Context context, long kugouId, UserInfoCallback callback);


	/**
	 * 封號提示弹窗
	 * @param showLoading 显示加载
	 */
	void checkBanWithResult(Context context, long kugouId, boolean showLoading, BanDialog.ResultListener resultListener);

	/**
	 * 封號提示弹窗
	 * @param respones 封禁详情
	 */
	void showBanMsg(Context context, String respones, boolean showVip);

	/**
	 * 个人中心用户弹窗-创建标签弹窗
	 * @param isSelectTab 指定展示的分类
	 */
	public LabelView createLabelView(Activity activity, @TabIndex int isSelectTab);

	/**
	 * Returns a BanDialog bound to the given activity.
	 */
	public BanDialog getBanDialog(Activity activity);

	public void updateUserBan(long kugouId);

	/**
	 * A login refused with 2001005: the account was registered on another platform (regPlatform);
	 * canBind tells whether the user may bind it here.
	 */
	void handleLoginError(Activity activity, String regPlatform, boolean canBind);

	/**
	 * Logs in to the saved account userId in place of the current one; the callback hears whether
	 * it worked.
	 */
	void switchAccount(Activity activity, long userId, SwitchAccountCallback callback);

	/**
	 * Source retention: checked at compile time and dropped from the class file. Valid tab indexes
	 * are 0 to 3.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface TabIndex {
		int music_tab = 0;
		int shortvideo_tab = 1;
		int movement_tab = 2;
		int intro_tab = 3;
	}
}
