package com.zaltatro.dorvatia.allinone.watch.floating;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * 记录首页底部Tab位置与窗口可见区域
 */
public class BottomTabTracker {

	public static BottomTabTracker getInstance(){
		return InstanceHolder.instance;
	}

	/**
	 * 导航栏高度
	 */
	private int navigationBarHeight;
	/**
	 * activity window可见区域
	 */
	private Rect windowRect;
	/**
	 * 首页Tab在屏幕中y坐标
	 */
	private int tabPositionY;
	/**
	 * 上次初始化传入的高度
	 */
	private int lastHeight;

	public void initWithHeight(Activity activity,int height) {

		if (height == lastHeight) {
			return;
		}

		navigationBarHeight = DisplayUtils.getNavigationBarHeight(activity);
		windowRect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
		if (windowRect.bottom <= 0) {
			windowRect.bottom = DisplayUtils.getScreenHeight(AppFacade.getContext());
		}

		tabPositionY = windowRect.bottom - height;
		AppLog.debug("","init: navigationBarHeight = "
				+ navigationBarHeight
				+ "; windowVisibleDisplayFrameRect = " + windowRect
				+ "; mainFrameBottomTabPositionY = " + tabPositionY);


		lastHeight = height;
	}

	public void initWithView(Activity activity, View view){
		navigationBarHeight = DisplayUtils.getNavigationBarHeight(activity);
		windowRect = new Rect();

		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);

		if(view != null){
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			tabPositionY = location[1];
		}else {
			int defaultHeight = DisplayUtils.dip2px(activity, 50);
			tabPositionY = windowRect.bottom - defaultHeight;
		}


		AppLog.debug("","init: navigationBarHeight = "
				+ navigationBarHeight
				+ "; windowVisibleDisplayFrameRect = " + windowRect
				+ "; mainFrameBottomTabPositionY = " + tabPositionY);
	}

	/**
	 * 获取导航栏高度
	 */
	public int getNavigationBarHeight() {

		boolean has = DisplayUtils.hasNavigationBar(AppFacade.getContext());
		return has ? navigationBarHeight : 0;
	}


	/**
	 * 获取页面底部y坐标
	 */
	public int getWindowBottom() {
		return windowRect == null ?
				DisplayUtils.getScreenHeight(AppFacade.getContext()) : windowRect.bottom;
	}

	/**
	 * 获取首页底部标签y坐标
	 */
	public int getTabPositionY() {
		return tabPositionY == 0 ? getWindowBottom() - DisplayUtils.dip2px(AppFacade.getContext(), 50) : tabPositionY;
	}


	static class InstanceHolder {
		static BottomTabTracker instance = new BottomTabTracker();
	}
}
