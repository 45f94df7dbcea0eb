/*
 * Builds the viewer room UI from child delegates (ViewerVideoViewDelegate, VideoLoadingDelegate,
 * ProgramLoadingController, LiveRoomBackground, PkCardDelegate) and an optional overlay,
 * forwarding lifecycle calls to them over one root view. It also runs a slide-tips panel:
 * showSlideTips stores the panel height as an offset under which the root is translated and the
 * player is centered. enableSlideTips installs a scroll interceptor, and an intercepted direction
 * 1 scroll animates the root back and tears the panel down. updateVideoPlayback and
 * updateLoadingState close or reopen the stream.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamPlayerView;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.DeeplinkStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SlideTipsManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.OnValuesChangedListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomBackground;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.PkCardDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.ProgramLoadingController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.RadioStationDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.ScrollMiddlePage;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.VideoLoadingDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;

public class ViewerUiDelegate extends ResettableMediaDelegate implements OnValuesChangedListener, ReadyCallback {
    /**
     * Children are created in the constructor and never replaced, so lifecycle forwarding calls
     * them without null checks.
     */
    private ViewerVideoViewDelegate videoViewDelegate;
    private VideoLoadingDelegate loadingDelegate;
    private ProgramLoadingController roomBottomDelegate;
    private LiveRoomBackground roomRightDelegate;
    private PkCardDelegate pkCardDelegate;

    public ViewerUiDelegate(Activity activity, LiveRoomHost media) {
        super(activity, media);
        this.videoViewDelegate = new ViewerVideoViewDelegate(activity, media);
        this.loadingDelegate = new VideoLoadingDelegate(activity, media);
        this.roomBottomDelegate = new ProgramLoadingController(activity, media);
        this.roomRightDelegate = new LiveRoomBackground(activity, media);
        pkCardDelegate = new PkCardDelegate(activity, media);
    }

    public View getContentView() {
        return this.view;
    }

    /**
     * onShow restores only the root's visibility and refreshes the player view; it does not
     * re-register the video delegate's event bus that this method unregisters.
     */
    public void onHide() {
        videoViewDelegate.onReset();
        videoViewDelegate.hideLoadingView();
        videoViewDelegate.stopPlayDefault();
        view.setVisibility(View.GONE);
        videoViewDelegate.unregisterEventBus();
        //隐藏卡牌对战
        pkCardDelegate.hide();
    }

    public void onShow() {
        view.setVisibility(View.VISIBLE);
        videoViewDelegate.refreshPlayerView();
    }

    /**
     * Non-null from showSlideTips until disableSlideTips; the slide-tips methods return early
     * without it.
     */
    private ScrollMiddlePage slideTipsDelegate;
    /**
     * Created by the first visible onFirstChargeVisibility call and bound to the root; every
     * forwarded call checks it for null.
     */
    private RadioStationDelegate slideTipsOverlay;
    /**
     * Panel height added to the root's translation; zero whenever no panel is shown.
     */
    private int slideTipsOffset;
    /**
     * True once the enter-room animation starts, so further direction 1 scrolls are swallowed
     * instead of starting it again; enableSlideTips clears it.
     */
    private boolean slideTipsShown;

    public void showSlideTips(View containerView) {
        if (isActivityUnavailable()) {
            return;
        }
        if (slideTipsDelegate == null) {
            slideTipsDelegate = new ScrollMiddlePage(getHostActivity(), media);
        }
        slideTipsDelegate.show(containerView);
        // The height is read right after show; setTranslationOffset and the player centering both
        // depend on it.
        slideTipsOffset = slideTipsDelegate.getPanelHeight();
        // The callback is built once and kept, so disableSlideTips removes the same instance that
        // was added.
        if (playerOffsetListener == null) {
            playerOffsetListener = new ViewerVideoViewDelegate.FirstFrameCallback() {
                @Override
                public void onFirstFrame(int offset) {
                    // Only an offset value of 1 recenters the player; other values are ignored.
                    if (offset != 1) {
                        return;
                    }
                    View playerView = videoViewDelegate.getPlayerView();
                    // Example: a 2000 px screen, a 600 px panel and an 800 px player give
                    // (2000-600-800)/2 = 300 px of vertical offset.
                    if (playerView instanceof FAStreamPlayerView) {
                        //偏移=（屏幕高度-下沿高度-播放器高度）/2；
                        int right = (DisplayUtils.getScreenHeight(activity) - slideTipsOffset - playerView.getHeight()) / 2;
                        ((FAStreamPlayerView) playerView).setVerticalOffset(right);
                    }
                }
            };
        }
        getVideoViewDelegate().addTouchListener(playerOffsetListener);
    }

    public void enableSlideTips() {
        if (slideTipsDelegate == null) {
            return;
        }
        // Shows the card and sends message 40, then lets the interceptor catch scrolls;
        // slideTipsShown is reset so the first direction 1 scroll can enter the room.
        slideTipsDelegate.showCard();
        sendMessage(createMessage(40));
        ScrollInterceptorManager.getInstance().addInterceptor(scrollInterceptor);
        slideTipsShown = false;
    }

    public void disableSlideTips() {
        if (slideTipsDelegate == null) {
            return;
        }
        // The panel is dismissed and the offset zeroed before the delegate is dropped, so later
        // translations are no longer shifted by the panel height.
        slideTipsDelegate.dismiss();
        slideTipsOffset = 0;
        slideTipsDelegate = null;
        getVideoViewDelegate().removeTouchListener(playerOffsetListener);
        ScrollInterceptorManager.getInstance().removeInterceptor(scrollInterceptor);
    }

    //隐藏下滑面板进入直播间
    public void hideSlideTipsAndEnterRoom() {
        if (slideTipsDelegate == null) {
            return;
        }

        AppLog.debug("LiveRoomSlideTips", "hideSlideTipsAndEnterRoom " + slideTipsShown);
        slideTipsDelegate.animateHide();
        // SlideTipsManager is told the room was entered, and its show count is reset, before
        // message 39 is sent and the player layout is fitted.
        SlideTipsManager.INSTANCE.setEnteredRoom(true);
        SlideTipsManager.INSTANCE.setShowCount(0);
        sendMessage(createMessage(39));
        videoViewDelegate.fitLayout();
        // Set before the 400 ms animation, so scrolls during it do not call this method again.
        slideTipsShown = true;
        view.animate()
                .translationY(0)
                .setDuration(400L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The end action skips teardown once the activity is unavailable.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // disableSlideTips zeroes slideTipsOffset first, so
                        // setTranslationOffset(0) leaves translationY at 0 instead of the panel
                        // height.
                        disableSlideTips();
                        setTranslationOffset(0);
                    }
                })

                .start();

    }

    public void setTranslationOffset(float offset) {
        // Example: a 600 px panel and a drag offset of -100 put the root at 500 and the panel at
        // -100.
        view.setTranslationY(slideTipsOffset + offset);
        if (slideTipsDelegate != null) {
            slideTipsDelegate.setTranslationY(offset);
        }
    }

    public float getTranslationOffset() {
        // Inverse of setTranslationOffset: a root at 500 with a 600 px panel reports -100.
        return view.getTranslationY() - slideTipsOffset;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        videoViewDelegate.bindView(view);
        loadingDelegate.bindView(view);
        roomBottomDelegate.bindView(view);
        roomRightDelegate.bindView(view);
        pkCardDelegate.bindView(view);
    }

    @Override
    public void onReady() {
        getRoomRightDelegate().onReady();
        videoViewDelegate.onReady();
    }

    public ViewerVideoViewDelegate getVideoViewDelegate() {
        return this.videoViewDelegate;
    }

    public PkCardDelegate getPkCardDelegate(){
        return pkCardDelegate;
    }

    public TextureView getTextureView() {
        return (TextureView) this.view.findViewById(AppResources.ResourceIds.ViewIds.playerTextureView);
    }

    public SurfaceView getSurfaceView() {
        return (SurfaceView) this.view.findViewById(AppResources.ResourceIds.ViewIds.playerSurfaceView);
    }

    public VideoLoadingDelegate getLoadingDelegate() {
        return this.loadingDelegate;
    }

    public ProgramLoadingController getRoomBottomDelegate() {
        return this.roomBottomDelegate;
    }

    public LiveRoomBackground getRoomRightDelegate() {
        return this.roomRightDelegate;
    }

    @Override
    public void destroy() {
        super.destroy();
        videoViewDelegate.destroy();
        loadingDelegate.destroy();
        roomBottomDelegate.destroy();
        roomRightDelegate.destroy();
        pkCardDelegate.destroy();
        // The interceptor is removed even if enableSlideTips never added it; the overlay is
        // destroyed only if it was created.
        ScrollInterceptorManager.getInstance().removeInterceptor(scrollInterceptor);
        if (slideTipsOverlay != null) {
            slideTipsOverlay.destroy();
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        videoViewDelegate.markStarted();
        loadingDelegate.markStarted();
        roomBottomDelegate.markStarted();
        roomRightDelegate.markStarted();
        pkCardDelegate.markStarted();
        if (slideTipsOverlay != null) {
            slideTipsOverlay.markStarted();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        videoViewDelegate.markStopped();
        loadingDelegate.markStopped();
        roomBottomDelegate.markStopped();
        roomRightDelegate.markStopped();
        if (slideTipsOverlay != null) {
            slideTipsOverlay.markStopped();
        }
        pkCardDelegate.markStopped();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        videoViewDelegate.onInitView();
        loadingDelegate.onInitView();
        roomBottomDelegate.onInitView();
        roomRightDelegate.onInitView();
        pkCardDelegate.onInitView();
        if (slideTipsOverlay != null) {
            slideTipsOverlay.onInitView();
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        videoViewDelegate.onInitData();
        loadingDelegate.onInitData();
        roomBottomDelegate.onInitData();
        roomRightDelegate.onInitData();
        if (slideTipsOverlay != null) {
            slideTipsOverlay.onInitData();
        }
        pkCardDelegate.onInitData();
    }

    /**
     * Forwards to every child except the video delegate, which onHide resets instead.
     */
    @Override
    public void onReset() {
        loadingDelegate.onReset();
        roomBottomDelegate.onReset();
        roomRightDelegate.onReset();
        pkCardDelegate.onReset();
        if (slideTipsOverlay != null) {
            slideTipsOverlay.onReset();
        }
    }

    public void onPageSwitched(int currentIndex, boolean changed) {
        // The background delegate follows every index change, while the stream switches only when
        // changed is true.
        this.roomRightDelegate.onIndexChanged2(currentIndex);
        // 滑动结束后切换流
        if (changed) {
            this.videoViewDelegate.onIndexChanged2(currentIndex);
        }
    }

    public void onRoomModeChanged(LiveRoomMode mode) {
        this.roomRightDelegate.onRoomModeChanged(mode);
        videoViewDelegate.updateRoomMode(mode);
    }

    public void onRoomPageSelected(int position) {
        // While slide tips are showing, the player layout is left as it is;
        // hideSlideTipsAndEnterRoom fits it when the panel goes.
        if (!SlideTipsManager.INSTANCE.isSlideTipsShowing()) {
            if (videoViewDelegate != null) {
                videoViewDelegate.fitLayout();
            }
        }
    }

    @Override
    public void onStateChanged(boolean started) {
        super.onStateChanged(started);
        videoViewDelegate.onStateChanged(started);
        loadingDelegate.onStateChanged(started);
        roomBottomDelegate.onStateChanged(started);
        roomRightDelegate.onStateChanged(started);
        pkCardDelegate.onStateChanged(started);
        if (slideTipsOverlay != null) {
            slideTipsOverlay.onStateChanged(started);
        }
    }

    public void updateVideoPlayback(boolean isClosed) {
        if (videoViewDelegate != null) {
            // When closed, the stream is released, the background is painted only if stream
            // backgrounds are enabled, and loading is told the stream closed. When open, the
            // background is painted, the player view is shown and the stream is reopened.
            if (isClosed) {
                //隐藏流
                videoViewDelegate.releaseOnFinish();
                if (LiveRoomInOneStaticCache.isStreamBackgroundEnabled()) {
                    videoViewDelegate.setSurfaceBackground(false, getBackgroundColor());
                }
                if (loadingDelegate != null) {
                    loadingDelegate.onStreamClosed();
                }
            } else {
                //设置背景
                videoViewDelegate.setSurfaceBackground(false, getBackgroundColor());
                if (videoViewDelegate.getPlayerView() != null) {
                    videoViewDelegate.getPlayerView().setVisibility(View.VISIBLE);
                }
                if (view != null) {
                    // A zero delay still defers reopening to a later pass of the main queue, after
                    // the visibility change above.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (videoViewDelegate != null) {
                                videoViewDelegate.resetClosed();
                                videoViewDelegate.openCurrentStream();
                            }
                        }
                    }, 0L);
                }

            }
        }
    }

    /**
     * Same as updateVideoPlayback, but without painting the surface background in either branch.
     */
    public void updateLoadingState(boolean isOffline) {
        if (videoViewDelegate != null) {
            if (isOffline) {
                videoViewDelegate.releaseOnFinish();
                if (loadingDelegate != null) {
                    loadingDelegate.onStreamClosed();
                }
            } else {
                if (videoViewDelegate.getPlayerView() != null) {
                    videoViewDelegate.getPlayerView().setVisibility(View.VISIBLE);
                }
                if (view != null) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (videoViewDelegate != null) {
                                videoViewDelegate.resetClosed();
                                videoViewDelegate.openCurrentStream();
                            }
                        }
                    }, 0L);
                }
            }
        }
    }

    /**
     * In custom background mode the cached color string is used, falling back to the room color
     * when it is empty or Color.parseColor rejects a malformed value; otherwise the night or day
     * color is chosen from NightModeManager.
     */
    private int getBackgroundColor() {
        int color;
        if (LiveRoomInOneStaticCache.useCustomBackground()) {
            if (!TextUtils.isEmpty(LiveRoomInOneStaticCache.getCustomBackgroundColor())) {
                String colorStr = LiveRoomInOneStaticCache.getCustomBackgroundColor();
                try {
                    color = Color.parseColor(colorStr);
                } catch (Exception e) {
                    color = getHostResources().getColor(AppResources.ResourceIds.ColorIds.roomBackground);
                }
            } else {
                color = getHostResources().getColor(AppResources.ResourceIds.ColorIds.roomBackground);
            }

        } else {
            boolean isNight = NightModeManager.getInstance().isNightMode();
            color = getHostResources().getColor(isNight ? AppResources.ResourceIds.ColorIds.nightBackground : AppResources.ResourceIds.ColorIds.dayBackground);
        }
        return color;
    }

    public void onFirstChargeVisibility(Object obj) {
        // Anything but a Boolean, null included, counts as not visible.
        boolean visible = obj instanceof Boolean ? (boolean) obj : false;
        if (visible) {
            if (slideTipsOverlay == null) {
                slideTipsOverlay = new RadioStationDelegate(activity, media);
                slideTipsOverlay.bindView(view);
            }
            slideTipsOverlay.show();
        } else {
            if (slideTipsOverlay != null) {
                // The overlay is released but kept for reuse, and the video delegate's offline
                // close check runs only when an overlay existed.
                slideTipsOverlay.release();
                if (videoViewDelegate != null) {
                    videoViewDelegate.closeIfOfflineDone();
                }
            }
        }
    }

    public void hideFirstChargeLayer() {
        if (slideTipsOverlay != null) {
            slideTipsOverlay.requestSubscribeInfo();
        }
    }

    private ViewerVideoViewDelegate.FirstFrameCallback playerOffsetListener;

    /**
     * Only direction 1 is considered: it returns true while the enter animation runs, or when tips
     * are showing (where it also enters the room), and false in every other case.
     */
    private ScrollInterceptorManager.ScrollInterceptor scrollInterceptor = new ScrollInterceptorManager.ScrollInterceptor() {
        @Override
        public boolean onScrollIntercepted(int direction) {
            if (direction == 1) {
                AppLog.debug("LiveRoomSlideTips", "onScrollIntercepted ");
                if (slideTipsShown) {
                    return true;
                }
                if (SlideTipsManager.INSTANCE.isSlideTipsShowing()) {
                    DeeplinkStatistics.onEvent("fx_scroll_middle_page_slide");
                    hideSlideTipsAndEnterRoom();
                    return true;
                }
            }
            return false;
        }
    };


    @Override
    public void onChanged(int p1, int p2) {
        // Value changes go only to the video delegate, when it exists.
        if (videoViewDelegate != null) {
            videoViewDelegate.onChanged(p1, p2);
        }
    }
}
