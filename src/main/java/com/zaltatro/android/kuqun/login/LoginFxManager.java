/*
 * Decides when a task that needs the session may run. It first makes sure the server-switch
 * settings are loaded, then checks the service state and the session login, and runs the success
 * or error callback to match. A true result means the task already ran during the call. False
 * covers a stopped service, a deferred settings request, or the session login path, where the task
 * may still run from a callback.
 */
package com.zaltatro.android.kuqun.login;

import android.content.Context;

import com.zaltatro.android.kuqun.player.helper.YSEnterRoomTracker;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.YSFacade;

public class LoginFxManager {

	public static void init(Context context) {
	}

	public void loginFx() {
		if (KgLog.isLogEnabled()) {
			KgLog.logDebugWithTag("KuqunLoginFxManager", "loginFx");
		}
		this.loginFxThen(null);
	}

	public void loginFxThen(final Runnable task) {
		if (KgLog.isLogEnabled()) {
			KgLog.logDebugWithTag("KuqunLoginFxManager", "loginFx task = " + task);
		}
		// Without a logged-in user nothing runs, not even the task.
		if (!UserInfoHelper.isLoggedIn()) {
			return;
		}
		if (runIfYuShengReady(task, true)) {
			return;
		}
		// For a logged-in user the task runs in both branches, whether or not the session is
		// logged in.
		if (task != null) {
			task.run();
		}
	}

	/**
	 * 登录服务器后再执行task的内容
	 */
	public boolean runAfterLogin(final Runnable task, final boolean alert) {
		return runOrSwitchServer(task, null, alert);
	}

	/**
	 * 跳转client后再执行task的内容
	 *
	 * @param task 成功的处理
	 * @param errTask 失败的处理
	 */
	public boolean runOrSwitchServer(final Runnable task, final Runnable errTask, final boolean alert) {
		// If settings are already loaded, the check runs now and its result is returned. Otherwise
		// settings are requested and the check runs from the success callback, with errTask as the
		// failure callback, and false is returned at once.
		if (SwitchServerUtils.hasSetting()) {
			return checkServerState(task, errTask, alert);
		} else {
			YSEnterRoomTracker.trackAction("1");
			SwitchServerUtils.requestSetting(new Runnable() {

				@Override
				public void run() {
					checkServerState(task, errTask, alert);
				}
			}, errTask);
		}

		return false;
	}

	private boolean checkServerState(final Runnable task, final Runnable errTask, final boolean alert) {
		// This is checked before the running state, so a stopped service always ends in errTask
		// without trying the task.
		if (SwitchServerUtils.isServiceStopped()) {
			if (errTask != null) {
				errTask.run();
			}
			return false;
		}

		if (SwitchServerUtils.isServiceRunning()) {
			if (runIfYuShengReady(task, true)) {
				return true;
			} else {
				YSEnterRoomTracker.trackAction("2");

				// For a logged-in user, loginFxThen runs this wrapper before returning. The
				// wrapper retries the session check and falls back to errTask if it still fails.
				loginFxThen(new Runnable() {

					@Override
					public void run() {
						if (runIfYuShengReady(task, alert)) {
							return;
						}
						if (errTask != null) {
							errTask.run();
						}
					}
				});

				return false;
			}
		} else {
			// When the service is neither stopped nor running, the task runs without a session
			// check, and loginFx is called afterwards.
			if (task != null) {
				task.run();
			}
			loginFx();
			return true;
		}
	}

	private boolean runIfYuShengReady(final Runnable task, final boolean alert) {
		if (!YSFacade.isLoggedIn()) {
			return false;
		}
		if (task != null) {
			task.run();
		}
		return true;
	}

}
