/*
 * Sizes and positions a container view that overlays the multi-mic UI on the live player. The
 * constructor picks the view to align against: the stream player view in half-screen mode when one
 * exists, otherwise the container itself. It then lets the subclass build content through initView
 * and applies an initial height and top margin derived from the display width. updateLayoutParams
 * later realigns the container so its bottom edge meets the player's bottom edge.
 * showWithSwitchCheck defers that realignment until any room-swipe switch has completed.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.adapter.ConfigProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamPlayerView;
import com.zaltatro.dorvatia.allinone.common.base.ApplicationHolder;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.ScreenUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;

public abstract class MultiMicBaseUILayerHelper {

    protected Activity activity;
    protected ViewGroup container;
    protected int fullHeight;
    protected int halfHeight;
    protected boolean fullScreen;
    protected View overlayView;
    protected View playerView;
    /**
     * Fallback bottom edge used when the player position can't be measured: the top offset plus a
     * 4:3 area of display width.
     */
    private final int baseTopMargin;
    protected LiveRoomHost liveMedia;

    public MultiMicBaseUILayerHelper(Activity activity, ViewGroup container,
            boolean fullScreen, LiveRoomHost liveMedia, boolean initNow) {
        this.activity = activity;
        this.container = container;
        this.fullScreen = fullScreen;
        this.liveMedia = liveMedia;

        LiveMediaDelegate media = LiveMediaDelegate.of(liveMedia);
        if (!fullScreen && media.getPlayerController() != null && media.getPlayerController().getPlayerHolder() != null) {
            playerView = media.getPlayerController().getPlayerHolder().getPlayerView();
        } else {
            playerView = container;
        }
        // initView runs inside the superclass constructor, before baseTopMargin and the layout
        // params are set, so overrides can rely only on the fields assigned above.
        initView(initNow);

        // For example, half-screen with a player top margin of 150 on a 1080-wide display gives
        // 150 + 1080 * 3 / 4 = 960.
        baseTopMargin = (fullScreen ? (LiveRoomInOneStaticCache.getTopBarHeight() + ScreenUtil.dp2px(ApplicationHolder.getContext(), 10.0F)) : LiveRoomInOneStaticCache.getPlayerTopMargin())
                + ((ScreenUtil.getDisplayWidth((Context) activity) * 3 / 4));

        applyLayoutParams();
    }

    public Context getContext() {
        return activity;
    }


    private void applyLayoutParams() {
        computeSizes();
        int marginTop = 0;
        // The container's parent must supply MarginLayoutParams, otherwise this cast throws.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        if (fullScreen) {
            lp.height = fullHeight;
            marginTop = LiveRoomInOneStaticCache.getTopBarHeight() + ScreenUtil.dp2px(activity, 10f);
        } else {
            lp.height = halfHeight;
            marginTop = LiveRoomInOneStaticCache.getPlayerTopMargin();
        }

        if (LogUtil.isDebug()) {
            LogUtil.log("MultiMicBaseUILayerHelper", "initLayoutParams lp height:" + lp.height + "，marginTop："
                    + marginTop + "，displaywidth:" + ScreenUtil.getDisplayWidth((Context) activity));
        }
        lp.setMargins(0, marginTop, 0, 0);
        container.setLayoutParams(lp);
    }

    private void computeSizes() {
        int width = ScreenUtil.getDisplayWidth((Context) activity);
        // For a 1080-pixel-wide display, fullHeight is 810 and halfHeight is 918.
        fullHeight = (int) (0.75f * width);
        halfHeight = (int) (0.85f * width);
    }

    public abstract void initView(boolean show);

    public void showWithSwitchCheck() {
        // 是否正在上下滑切换中
        if (ScrollInterceptorManager.getInstance().isSwitching()) {
            // While a switch is in progress, layout waits for the switch to end. A canceled switch
            // returns early and leaves this callback registered, so only a completed switch
            // removes the callback and applies the layout.
            ScrollInterceptorManager.getInstance().addCallback(new ScrollInterceptorManager.ViewerScrollCallback() {
                @Override
                public void onCancelSwitchRoom(boolean isCanceled) {
                    super.onCancelSwitchRoom(isCanceled);
                    if (isCanceled) {
                        return;
                    }
                    ScrollInterceptorManager.getInstance().removeCallback(this);
                    updateLayoutParams();
                }
            });
        } else {
            updateLayoutParams();
        }
    }

    public void updateLayoutParams() {
        if (playerView != null && container != null) {
            int[] location = new int[2];
            if (FactoryProvider.useLocationInWindow()) {
                playerView.getLocationInWindow(location);
            } else {
                playerView.getLocationOnScreen(location);
            }
            if (LogUtil.isDebug()) {
                LogUtil.log("MultiMicBaseUILayerHelper", "playViewLoc y:" + location[1]);
            }
            // Bottom edge of the player in window or screen coordinates; this becomes the
            // container's bottom edge.
            int distance = (location[1] + playerView.getHeight());
            if (LogUtil.isDebug()) {
                LogUtil.log("MultiMicBaseUILayerHelper", "updateLayoutParams playerView.getHeight():" + playerView.getHeight());
            }
            // The measured edge is used only in portrait and half-screen, with the player placed
            // and laid out. During a switch the scroll offset is subtracted so the container
            // follows the sliding player; in every other case baseTopMargin is used.
            if (!LiveRoomInOneStaticCache.isLandscape() && location[1] > 0 && playerView.getHeight() > 0 && !fullScreen) {
                if (ScrollInterceptorManager.getInstance().isSwitching()) {
                    distance = (int) (distance - ScrollInterceptorManager.getInstance().getScrollOffset());
                }
            } else {
                distance = baseTopMargin;
            }

            int height = fullScreen ? (ScreenUtil.getDisplayWidth(getContext()) * 3 / 4) : playerView.getHeight();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // The top margin puts the container's bottom at distance: a player at y=200 with
            // height 810 gives distance 1010 and marginTop 200.
            int marginTop = distance - height;

            if (LiveRoomInOneStaticCache.hasExtraTopOffset()) {
                // Reduces the margin by the top safe-area inset when the cache reports an extra
                // top offset.
                marginTop -= ScreenSafeHelper.getInstance().getTopInset();
            }

            //按视频渲染宽度比例调整宽度
            if (ConfigProvider.getInstance().getRoomBackgroundConfig().isEnabled()) {
                if (playerView instanceof FAStreamPlayerView) {
                    FAStreamPlayerView easyPlayerView = (FAStreamPlayerView) playerView;
                    if (easyPlayerView != null && easyPlayerView.getRenderView() != null) {
                        float percent = easyPlayerView.getRenderView().getRenderWidthPercent();
                        if (percent > 0 && playerView.getMeasuredWidth() > 0) {
                            // Width follows the rendered video share, e.g. a measured width of
                            // 1080 at percent 0.5 gives 540. With the config off or no positive
                            // percent, the width already in the params is kept.
                            lp.width = (int) (playerView.getMeasuredWidth() * percent);
                        }
                    }
                }
            }
            lp.topMargin = marginTop;
            lp.height = height;
            if (LogUtil.isDebug()) {
                LogUtil.log("MultiMicBaseUILayerHelper", "updateLayoutParams lp margintop:" + lp.topMargin + ",lp.height:" + lp.height);
            }
            container.setLayoutParams(lp);
        }
    }

}
