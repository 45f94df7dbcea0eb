/*
 * Fits a CustomTopBar below the status bar when the view is bound and sets its title text. Both
 * actions need the bar reference to be set, and fitting also needs showTopBar and an activity.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.CustomTopBar;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

public class TopBarDelegate extends Delegate {
	private CustomTopBar topBar;
	/**
	 * Read from resources while the object is being constructed, through the base class's activity
	 * accessor.
	 */
	private int titleOffset = getActivity7().getResources().getDimensionPixelOffset(AppResources.ResourceIds.DimenRes.TitleBarOffset);

	private boolean showTopBar;
	private boolean enabled;

	public TopBarDelegate(Activity activity, boolean showTopBar, boolean enabled) {
		super(activity);
		this.showTopBar = showTopBar;
		this.enabled = enabled;
	}

	@Override
	public void bindView(View contentView) {
		super.bindView(contentView);
		bindTitleBar();
	}

	private void bindTitleBar() {

		if (topBar != null) {
			if (showTopBar && activity != null) {
				DisplayUtils.fitStatusBar(topBar, activity);
			}
		}
	}

	public void setTitle(String title) {
		// Local copy, so the null check and the call see the same reference.
		CustomTopBar topBar = this.topBar;
		if (topBar != null) {
			topBar.getTitleText().setText(title);
		}
	}
}
