/*
 * Error view that uses a style-1 load-failure view and forwards each error both to the base view
 * and to that failure view.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.watch.redfail.FxLoadFailureCommonViewBase;
import com.zaltatro.dorvatia.allinone.watch.redfail.FxLoadFailureCommonViewStyle1;
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.FACommonErrorViewStyle1;

class MainLiveRoomErrorViewStyle1 extends FACommonErrorViewStyle1 {

	private FxLoadFailureCommonViewBase loadFailureView;

	public MainLiveRoomErrorViewStyle1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainLiveRoomErrorViewStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Creates the failure view once and returns the same instance on later calls.
	 */
	@Override
	protected FxLoadFailureCommonViewBase createLoadFailureView(Context context) {
		if (loadFailureView == null) {
			loadFailureView = new FxLoadFailureCommonViewStyle1(context);
		}
		return loadFailureView;
	}

	@Override
	public void showError(int code, String failureTips) {
		super.showError(code, failureTips);
		// Stays null until the base class has requested the failure view. A positive code shows
		// the code with its tips; zero or a negative code shows only the tips.
		if (loadFailureView != null) {
			if (code > 0)
				loadFailureView.showFailure(code, failureTips);
			else {
				loadFailureView.showFailureTips(failureTips);
			}
		}
	}
}
