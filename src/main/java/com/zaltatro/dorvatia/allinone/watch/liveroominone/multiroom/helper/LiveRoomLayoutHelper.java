/*
 * Positions and sizes the multi-room overlay inside parentView so that it lines up with the video
 * area. The constructor finds or inflates the root list layout, picks an anchor view, derives
 * sizes from the screen width and applies them at once. updateTopMargin can be called again later
 * to follow the anchor as it moves. Full-screen mode places the container below the mic area
 * instead.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;

public abstract class LiveRoomLayoutHelper {

	protected Context context;
	protected boolean fullScreen;
	protected LiveRoomHost liveRoom;
	protected ViewGroup parentView;
	private LinearLayout listLayout;//列表父布局
	protected LinearLayout rootLayout; // 列表根布局
	private FrameLayout frameContainer; // 主视图容器
	private View anchorView;

	protected float unitWidth;
	protected int containerHeight;

	protected float screenWidth;
	protected float frameHeight;
	protected float bottomOffset;

	/**
	 * Fallback for the anchor's bottom edge, used when its position can't be measured: the top of
	 * the video area (or the mic area plus 10dp in full screen) plus a 4:3 video height.
	 */
	private final int topOffset;

	public LiveRoomLayoutHelper(Context context, ViewGroup parentView, boolean fullScreen, LiveRoomHost liveRoom) {
		this.context = context;
		this.parentView = parentView;
		this.fullScreen = fullScreen;
		this.liveRoom = liveRoom;

		// In windowed mode the overlay follows the player's video view; in full screen, or when
		// there is no stream controller, it follows parentView itself.
		if (!fullScreen && liveRoom.getVideoSurface() != null && liveRoom.getVideoSurface().getStreamController() != null) {
			this.anchorView = liveRoom.getVideoSurface().getStreamController().getVideoView();
		} else {
			this.anchorView = parentView;
		}

		LinearLayout rootLayout = this.parentView.findViewById(ResourceIds.IdRes.multiroom_root);
		// Reuses a root layout already present in parentView, so constructing this helper again
		// does not add a second copy.
		if (rootLayout == null) {
			rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.multiroom_list_layout, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.parentView.addView(rootLayout, params);
		}
		this.rootLayout = rootLayout;
		// frameContainer is looked up in parentView and must exist, because applyLayout reads its
		// layout params.
		this.frameContainer = this.parentView.findViewById(ResourceIds.IdRes.multiroom_frame_container);
		this.listLayout = this.rootLayout.findViewById(ResourceIds.IdRes.multiroom_list_container);
		int topOffset = fullScreen ? MobileLiveStaticCache.getMicDimension() + DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10f) : LiveRoomInOneStaticCache.getVideoAreaTop();
		this.topOffset = topOffset + DisplayUtils.getScreenWidth(context) * 3 / 4; // 小窗口模式宽高比(屏幕宽: 视频高)
		applyLayout();
	}

	public Context getContext() {
		return context;
	}

	private void applyLayout() {
		calculateSizes();
		if (fullScreen) {
			// parentView's layout params must be margin params, both here and in updateTopMargin;
			// any other type fails the cast.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
			lp.height = containerHeight;
			lp.setMargins(0, MobileLiveStaticCache.getMicDimension() + DisplayUtils.dip2px(context, 10f), 0, 0);
			parentView.setLayoutParams(lp);
		} else {
			updateTopMargin();
		}

		ViewGroup.MarginLayoutParams flp = (ViewGroup.MarginLayoutParams) frameContainer.getLayoutParams();
		flp.height = (int) frameHeight;
		frameContainer.setLayoutParams(flp);
	}

	/**
	 * Example with a screen 1080 px wide: containerHeight is 810, unitWidth is 216, bottomOffset
	 * is 202.5 and frameHeight is 607.5, which is stored as 607 in the frame's params.
	 */
	private void calculateSizes() {
		this.screenWidth = DisplayUtils.getScreenWidth(context);
		this.containerHeight = (int) (screenWidth * 3f / 4f);
		this.unitWidth = screenWidth / 5f;
		this.bottomOffset = unitWidth / 16f * 15f;
		this.frameHeight = containerHeight - bottomOffset;
	}

	/**
	 * 根据锚点视图的位置调整容器的上边距和高度
	 */
	public void updateTopMargin() {
		if (anchorView == null || parentView == null) {
			return;
		}
		int[] loc = new int[2];
		if (FactoryProvider.useLocationInWindow()) {
			anchorView.getLocationInWindow(loc);
		} else {
			anchorView.getLocationOnScreen(loc);
		}
		int offset = loc[1] + anchorView.getHeight(); // 锚点偏移
		boolean isReportSocketChatReturn2Apm = LiveRoomInOneStaticCache.isReportSocketChatReturn2Apm();
		// Falls back to topOffset when the flag is set, when the anchor has not been laid out (its
		// top or height is not positive), or in full screen. Otherwise the scroll interceptor's Y
		// offset is subtracted from the measured bottom edge.
		if (isReportSocketChatReturn2Apm || loc[1] <= 0 || anchorView.getHeight() <= 0 || fullScreen) {
			offset = topOffset;
		} else if (ScrollInterceptorManager.getInstance().isOffsetEnabled()) {
			offset = (int) (offset - ScrollInterceptorManager.getInstance().getOffsetY());
		}
		int height = (fullScreen || anchorView.getHeight() <= 0) ? DisplayUtils.getScreenWidth(getContext()) * 3 / 4 : anchorView.getHeight();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
		// Subtracting the height turns the bottom edge into a top margin. For example, an anchor
		// at y 200 with height 810 gives 1010 - 810 = 200. In the fallback on a 1080 px screen, a
		// video top of 150 gives 960 - 810 = 150.
		offset -= height;

		boolean noticeFollowTime = LiveRoomInOneStaticCache.getNoticeFollowTime();
		lp.topMargin = (noticeFollowTime ? offset - ScreenSafeHelper.getInstance().getTopInset() : offset);

		lp.height = height;
		parentView.setLayoutParams(lp);
	}

	protected FrameLayout getFrameContainer() {
		return frameContainer;
	}

	protected LinearLayout getListContainer() {
		return listLayout;
	}

	public boolean isValidMode(int roomType) {
		// Accepts 0 to 5 inclusive, so -1 and 6 are rejected.
		return roomType > -1 && roomType <= 5;
	}
}
