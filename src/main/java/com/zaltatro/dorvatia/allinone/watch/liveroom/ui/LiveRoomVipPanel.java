/*
 * Shows a VIP panel in a dialog. showVipPanel builds the panel view from VipPanelFactory and then
 * opens a dialog whose content comes from getContentView, and the panel's dismiss callback closes
 * that dialog. Message 601 is posted on show only when DialogCache has no current dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.kugouvip.panel.VipPanelFactory;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.DialogCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.AnimationParams;

public class LiveRoomVipPanel extends AnimationParams {
	private VipPanelFactory vipPanelFactory;
	private View vipView;

	public LiveRoomVipPanel(Activity activity, LiveViewerHelper helper) {
		super(activity, helper);

		this.vipPanelFactory = new VipPanelFactory(activity);
	}

	public void showVipPanel(boolean isLandscape) {
		// vipView must be set before createDialog, because getContentView returns it.
		vipView = this.vipPanelFactory.createView(isLandscape, null, new VipPanelFactory.VipPanelCallback() {
			@Override
			public void onDismiss() {
				dismissDialog();
			}
		});
		// The dialog height is 56% of the screen height, for example 1120 px on a 2000 px screen.
		createDialog(-1, (int) (DisplayUtils.getScreenHeight(this.activity) * 0.56), false, true).show();
	}

	@Override
	protected View getContentView() {
		if (this.vipView != null) {
			return this.vipView;
		}
		return null;
	}

	@Override
	public void onDestroy2() {
	}

	@Override
	protected void onShowDialog() {
		if (DialogCache.getCurrentDialog() == null) {
			postMessage(obtainMessage(601, 1, 0));
		}
		super.onShowDialog();
	}
}
