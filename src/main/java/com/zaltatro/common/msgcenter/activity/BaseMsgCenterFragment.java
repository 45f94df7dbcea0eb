package com.zaltatro.common.msgcenter.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.PageHelper;
import com.zaltatro.common.module.deletate.ModuleDelegateFragment;

/**
 * Base for message-center screens; turns off the menu and the player bar.
 */
public class BaseMsgCenterFragment extends ModuleDelegateFragment {
	private static final String TAG = BaseMsgCenterFragment.class.getName();

	private static HandlerThread workThread;

	private ProgressDialog progressDialog;

	private boolean dialogStyle;

	private volatile boolean entriesLoaded;

	@Override
	public boolean isMenuEnabled() {
		return false;
	}
	
	@Override
	public boolean isPlayerBarEnabled(){
		return false;
	}

	/** The activity the page lives in, as a context; null while the page is detached. */
	public Context getHostContext() {
		return getActivity();
	}

	/** The looper of the message-center worker thread, shared by all its pages. */
	public static synchronized Looper getWorkLooper() {
		if (workThread == null) {
			workThread = new HandlerThread(TAG);
			workThread.start();
		}
		return workThread.getLooper();
	}

	/** Runs the task on the main thread of the page's activity; dropped once the page is detached. */
	public void runOnUiThread(Runnable runnable) {
		Activity activity = getActivity();
		if (activity != null && runnable != null) {
			activity.runOnUiThread(runnable);
		}
	}

	/** The page on top of the activity's page stack, or null when the activity keeps none. */
	public Fragment getCurrentFragment() {
		Activity activity = getActivity();
		if (activity instanceof PageHelper.Callback) {
			PageHelper pageHelper = ((PageHelper.Callback) activity).getPageHelper();
			return pageHelper != null ? pageHelper.getCurrentFragment() : null;
		}
		return null;
	}

	/** Shows a loading dialog the user cannot cancel, while the page's activity is running. */
	public void showProgressDialog() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** The page is shown inside a dialog rather than as a full page. */
	public void enableDialogStyle() {
		dialogStyle = true;
	}

	public boolean isDialogStyle() {
		return dialogStyle;
	}

	/** Pages call this (from any thread) once loaded entries were merged into their list. */
	public void onDataLoaded() {
		entriesLoaded = true;
	}

	public boolean hasLoadedEntries() {
		return entriesLoaded;
	}

	@Override
	public void onDestroyView() {
		dismissProgressDialog();
		super.onDestroyView();
	}

}
