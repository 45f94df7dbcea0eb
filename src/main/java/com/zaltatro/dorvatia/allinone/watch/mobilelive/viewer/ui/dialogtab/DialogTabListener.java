package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.os.Bundle;

public abstract interface DialogTabListener {
	public abstract void hide();

	public abstract void dismiss();

	public abstract void show();

	public abstract void onTabEvent(int paramInt, Bundle paramBundle);

	public abstract boolean isShown();
}
