package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

public abstract class SimpleDialogTab extends DialogTab {
	public SimpleDialogTab(Activity activity, int tabCode, LiveRoomHost host) {
		super(activity, tabCode, host);
	}

	@Override
	protected boolean isDesignDialog() {
		return FAConstant.isDialogCloseOptimizeEnabled();
	}

	@Override
	protected void onDialogShown() {
		super.onDialogShown();
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
