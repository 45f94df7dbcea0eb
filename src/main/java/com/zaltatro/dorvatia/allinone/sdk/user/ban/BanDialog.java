package com.zaltatro.dorvatia.allinone.sdk.user.ban;

/**
 * Ban prompt contract; call destroy to close its dialogs.
 */
public interface BanDialog {

	/**
	 * 封禁弹窗点击
	 */
	public interface PrimaryListener {
		/**
		 * 主要按钮点击
		 */
		void onPrimaryClick();
		/**
		 * 次要按钮点击
		 */
		void onSecondaryClick();
	}

	/**
	 * onBanned receives the raw response string; onNotBanned carries no data.
	 */
	public interface ResultListener {
		void onBanned(String respones);

		void onNotBanned();
	}

	/**
	 * 主要的回调
	 */
	void setPrimaryListener(PrimaryListener primaryListener);

	/**
	 * 监听回调
	 */
	void setResultListener(ResultListener resultListener);

	/**
	 * 主动查询
	 */
	void checkBan(long kugouId, boolean global);

	/**
	 * 房间查询 参数： 带上房间
	 */
	void checkRoomBan(long kugouId, boolean showLoading, String message);

	/**
	 * 显示用户由于违规行为被封的信息
	 * 不另外访问接口，展示弹窗内容
	 * @param showVip 是否显示vip入口
	 */
	void showBanMsg(String banMsg, boolean showVip);


	//释放资源
	void destroy();
}
