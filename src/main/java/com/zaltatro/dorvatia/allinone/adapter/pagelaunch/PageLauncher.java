/*
 * Declares a launcher that opens a BaseFragment subclass from an Activity, given a flag and an
 * arguments Bundle.
 */
package com.zaltatro.dorvatia.allinone.adapter.pagelaunch;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;

public interface PageLauncher {
	void startPage(Activity activity, Class<? extends BaseFragment> cls, boolean flag, Bundle bundle);
}
