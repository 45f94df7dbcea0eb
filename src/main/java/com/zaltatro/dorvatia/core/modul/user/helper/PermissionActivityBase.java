/*
 * Permission-request activity that watches for any result. The first onPause schedules a 300 ms
 * check. If by then neither onActivityResult nor onRequestPermissionsResult has run and the
 * activity is not finishing, PermissionHelper.handleNoResponse takes over. onDestroy always tells
 * PermissionHelper the activity is gone and resets it.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zaltatro.common.permission.PermissionActivity;

/**
 * 申请权限基类<br/>
 * 请不要随便修改本类代码
 */
public class PermissionActivityBase extends PermissionActivity {

	/**
	 * Set once the 300 ms check is posted, so later pauses do not post it again.
	 */
	private boolean delayedCheckScheduled = false;
	/**
	 * Set by either result callback. It is read inside the delayed check, so a result arriving
	 * within 300 ms cancels the no-response handling.
	 */
	private boolean resultReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status bar color is set on the window before super.onCreate runs.
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("permssion_request", "onPostCreate" + delayedCheckScheduled);
		if (!delayedCheckScheduled) {
			// 延时检查：若仍未收到任何回调且页面未关闭，交给帮助类处理
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The isFinishing check skips the handling when the activity is already
					// closing.
					if (!resultReceived && !isFinishing()) {
						PermissionHelper.getHelper().handleNoResponse(PermissionActivityBase.this);
					}
				}
			}, 300);
			delayedCheckScheduled = true;
		}

	}

	@Override
	protected void onDestroy() {
		Log.e("permssion_request", "onDestroy" +delayedCheckScheduled);
		super.onDestroy();
		// onActivityDestroyed is called before reset, and both run after super.onDestroy.
		PermissionHelper.getHelper().onActivityDestroyed();
		PermissionHelper.getHelper().reset();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		resultReceived = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.e("permssion_request", "onRequestPermissionsResult" +delayedCheckScheduled);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		resultReceived = true;
	}
}
