/*
 * Shows a small, draggable live-stream preview for one room. initViews creates the player, and
 * startPreview then supplies a room id and layout and starts playback. Player callbacks toggle the
 * loading view, reveal the preview and resize it to the video's orientation. Failures go through
 * scheduleRetry, which waits five seconds and re-requests stream info from the room service, up to
 * MAX_RETRY_COUNT times between successful renders. The position is held as screen percentages,
 * applied after layout and updated by dragging. bindView must run before startPreview, and
 * release, reached through close or destroy, clears the player so later calls do nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.stream.listener.StreamListener;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamTextureView;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.report.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService.RoomEventAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;

/**
 * Also serves as the touch listener for its own preview layout once enableDrag is called, so
 * dragging is handled in onTouch.
 */
public class StreamPreviewDelegate extends Delegate implements View.OnTouchListener {

    private FAStreamTextureView streamView;
    private FACommonLoadingView loadingView;
    private RelativeLayout previewLayout;
    /**
     * Counts retries since the last successful render; scheduleRetry gives up once it reaches
     * MAX_RETRY_COUNT, and onRendered sets it back to 0.
     */
    private int retryCount;
    /**
     * Room to play; while it is 0 or below, play and retryPlay do nothing.
     */
    private long roomId = 0;
    private StreamListener playerListener;
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * scheduleRetry posts this with a five-second delay. It is removed before each new schedule,
     * in requestStreamInfo and in release, so at most one retry is pending at a time.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            retryPlay();
        }
    };
    private View placeholderView = null;
    /**
     * Stays null until setPreviewPosition runs; while null, applyLayout skips repositioning and
     * dragging treats the window as left-aligned.
     */
    private Boolean isLeftAligned = null; //是否按左上角布局
    /**
     * setPreviewPosition writes both percentages and savePosition recomputes them after a drag, so
     * a later resize reapplies the dragged spot.
     */
    private float topPercent; //上边距占屏幕高度百分比
    private float horizontalPercent; //水平边距占屏幕宽度百分比
    private int screenWidth;
    private int screenHeight;
    private int lastTouchX; // 上次触摸的X坐标
    private int lastTouchY; // 上次触摸的Y坐标
    /**
     * Created in initPlayer and set to null by release; most uses check for null, so those calls
     * become no-ops after release.
     */
    private LiveStream player;
    private CloseCallback closeCallback;

    public StreamPreviewDelegate(Activity activity, CloseCallback closeCallback) {
        super(activity);
        screenWidth = DisplayUtils.getScreenWidth(activity);
        // The usable height excludes the status bar, so top margins are clamped against the area
        // below it.
        screenHeight = DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(activity);
        this.closeCallback = closeCallback;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        // A ViewStub is inflated first, so the views are looked up in the inflated layout rather
        // than in the stub.
        if (rootView instanceof ViewStub) {
            initViews(((ViewStub) rootView).inflate());
        } else {
            initViews(rootView);
        }
    }

    /**
     * Looks up the preview, texture and loading views, wires the close button, then creates the
     * player and attaches it to the texture view.
     */
    private void initViews(View rootView) {
        previewLayout = rootView.findViewById(R.id.machine_preview_layout);
        streamView = rootView.findViewById(R.id.fx_machine_texture_view);
        loadingView = rootView.findViewById(R.id.fx_machine_loading);
        loadingView.init();
        rootView.findViewById(R.id.slot_machine_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭流
                StreamPreviewDelegate.this.close();
                // The stream is released before the callback, so the caller's handling runs after
                // playback has stopped.
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        // initPlayer must run first because bindPlayer needs the player it creates.
        initPlayer();
        streamView.bindPlayer(player);
        streamView.attach();
    }

    /**
     * 启动视频播放
     */
    public void startPreview(long roomId, @StreamLayout int currentLayout) {
        // The room id is stored before play because play returns early while it is 0 or below.
        this.roomId = roomId;
        applyLayout(currentLayout);
        play();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Passing true selects sound mode 2; markStarted passes false, which selects mode 3.
        updateSoundMode(true);
    }

    @Override
    public void markStarted() {
        super.markStarted();
        if (AppLog.isLoggable()) {
            AppLog.debug("LivePreviewDelegate", "--onResume--");
        }
        updateSoundMode(false);
    }

    /**
     * Sizes the box from a layout value: 1 gives 100dp wide by 63dp high, and any other value
     * gives 63dp by 100dp. Callers derive the value as 2 when video height exceeds width and 1
     * otherwise, so a 720×1280 stream gets 63×100dp and a square one gets 100×63dp.
     */
    private void applyLayout(int currentLayout) {
        if (previewLayout == null) return;
        ViewGroup.LayoutParams layoutParams = previewLayout.getLayoutParams();
        if (currentLayout == 1) {
            layoutParams.width = DisplayUtils.dip2px(getContext(), 100f);
            layoutParams.height = DisplayUtils.dip2px(getContext(), 63f);
        } else {
            layoutParams.height = DisplayUtils.dip2px(getContext(), 100f);
            layoutParams.width = DisplayUtils.dip2px(getContext(), 63f);
        }
        previewLayout.setLayoutParams(layoutParams);

        // A non-null placeholder view gets the same size, so it takes the same footprint as the
        // box.
        if (placeholderView != null) {
            ViewGroup.LayoutParams params = placeholderView.getLayoutParams();
            params.width = layoutParams.width;
            params.height = layoutParams.height;
            placeholderView.setLayoutParams(params);
        }

        // Once a position has been set it is reapplied, so the margins are clamped again against
        // the new size.
        if (isLeftAligned != null) {
            setPreviewPosition(isLeftAligned, topPercent, horizontalPercent);
        }
    }

    /**
     * 开始播放
     */
    public void play() {
        // Does nothing before startPreview supplies a room, or after release has cleared the
        // player.
        if (roomId <= 0 || player == null) {
            return;
        }
        showLoading();
        player.startPlay(roomId, 2);
        player.setSoundMode(3);
    }

    private void updateSoundMode(boolean blurOrOver) {
        if (player != null) {
            player.setSoundMode(blurOrOver ? 2 : 3);
        }
    }

    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stopPlay();
        }
    }


    private void hidePreview() {
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
        }
    }


    private void showPreview() {
        if (previewLayout != null && previewLayout.getVisibility() != View.VISIBLE) {
            previewLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the stream listener and then the player; the listener hands its view work to
     * ThreadUtils.post instead of doing it inside the callbacks.
     */
    private void initPlayer() {
        playerListener = new StreamListener() {
            // Belongs to this listener instance, so reportLayout runs only on the first render of
            // this player.
            private boolean firstRender = true;

            @Override
            public void onCompletion(long entity, int type) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "--onCompletion--");
                }
            }

            @Override
            public void onFreeTypeChanged(long entity, int type, @StreamFreeType int freeType) {
                // Free type 2 shows a toast saying that free-data playback failed and the stream
                // now uses data.
                if (freeType == 2) {
                    FxToast.show(getActivity(), "免流失败，耗流播放中");
                }
            }

            @Override
            public void onBeginRetry(long entity, int type, int what, int extra) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "--onBeginRetry--what--" + what + "--extra--" + extra);
                }
                // The player is built with retry enabled, and the loading view covers the time
                // while it retries on its own.
                showLoading();
            }

            @Override
            public void onError(long entity, int type, @RetryEndReason int reason, @PlayerError int playerError, int extra) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "onError: reason = " + reason + "; PlayerError = " + playerError);
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Retries are scheduled only while connected; without a network, recovery
                        // waits for onNetworkChanged to call retryPlay.
                        if (AppFacade.isNetworkConnected()) {
                            scheduleRetry();
                        }
                    }
                });
            }

            @Override
            public void onPrepared(long entity, int type, int what, int extra) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "--onPrepared--what--" + what + "--extra--" + extra);
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        showPreview();
                        // The box is resized only when both video dimensions are known, since a 0
                        // size gives no orientation.
                        if (player != null && player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
                            applyLayout(player.getVideoHeight() > player.getVideoWidth() ? 2 : 1);
                        }
                    }
                });
            }

            @Override
            public void onDetectNewLayout(long entity, int type, int oldLayout, int newLayout) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "--onDetectNewLayout--oldLayout--" + oldLayout + "--newLayout--" + newLayout);
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null) {
                            // Applies the layout the player detected, and is skipped once release
                            // has cleared the player.
                            applyLayout(newLayout);
                        }
                    }
                });
            }

            @Override
            public void onRendered(long entity, int type, int layout) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "--onRendered--");
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (streamView != null && player != null) {
                            if (player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
                                applyLayout(player.getVideoHeight() > player.getVideoWidth() ? 2 : 1);
                            }
                            // The box is resized to the video's orientation first, then the video
                            // size is passed to the texture view.
                            streamView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                        }
                        hideLoading();
                        showPreview();
                        // 渲染成功后重置重试次数
                        retryCount = 0;
                        // reportLayout is sent once per player, on its first render; later renders
                        // only refresh size and visibility.
                        if (firstRender) {
                            firstRender = false;
                            reportLayout();
                        }
                    }
                });
            }

            @Override
            public void onRenderFinish(long entity, int type) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "onRenderFinish: ");
                }
            }

            @Override
            public void onInfo(long entity, int type, int what, int extra, Object obj) {
                // Info codes 0 and 2 show the loading view and codes 1 and 3 hide it; the logs
                // label these buffering start and end.
                if (what == 0 || what == 2) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (AppLog.isLoggable()) {
                                AppLog.debug("LivePreviewDelegate", "--BUFFERING_START--");
                            }
                            showLoading();
                        }
                    });
                } else if (what == 3 || what == 1) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (AppLog.isLoggable()) {
                                AppLog.debug("LivePreviewDelegate", "--BUFFERING_END--");
                            }
                            hideLoading();
                        }
                    });
                } else if (what == 42) {
                    // 低16位与高16位分别为视频的两个边长
                    int videoHeight = extra & 0xffff;
                    // The low half is taken as height and the high half as width. For extra
                    // 0x02D00500 this gives height 1280 and width 720, so the posted task picks
                    // layout 2.
                    int videoWidth = (extra & 0xffff0000) >> 16;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoWidth > 0 && videoHeight > 0) {
                                applyLayout(videoHeight > videoWidth ? 2 : 1);
                            }
                        }
                    });
                }
            }
        };
        player = AppLifeCycleAgent.getInstance().createPlayerBuilder()
                .setListener(playerListener)
                .setRetryEnabled(true)
                .setHardwareDecode(false)
                .build();
        player.setIsControlled(false);
    }

    /**
     * Reports the current layout and the entity's stream type to the report service; the result is
     * only logged.
     */
    private void reportLayout() {
        if (player == null) return;
        int layout = player.getCurrentLayout();
        int entity = player.getEntity();
        int streamType = AppLifeCycleAgent.getInstance().getRoomService().getStreamType(entity);
        AppLifeCycleAgent.getInstance().getReportService().report(
                player.getEntity(), 1, streamType, layout, new ResultCallback() {
                    @Override
                    public void onResult(int entityId, boolean isHit, int type) {
                        if (AppLog.isLoggable())
                            AppLog.debug("LivePreviewDelegate", "result: " + isHit);
                    }
                });
    }

    /**
     * Replaces any pending retry. After MAX_RETRY_COUNT attempts it stops and hides the preview;
     * otherwise it shows loading and runs retryPlay in 5000 ms. With failures in a row, retries
     * fire about 5 s after each failure, and the failure following the third retry gives up.
     */
    private void scheduleRetry() {
        ThreadUtils.removeCallbacks(retryTask);
        if (retryCount >= MAX_RETRY_COUNT) {
            stopPlayback();
            hidePreview();
        } else {
            showLoading();
            ThreadUtils.postDelayed(retryTask, 5 * 1000);
        }
    }

    /**
     * Increments the count before requesting, so the limit counts requests made. It does nothing
     * without a room or once the limit is reached, which also keeps network-change retries within
     * the limit.
     */
    private void retryPlay() {
        if (roomId > 0
                && retryCount < MAX_RETRY_COUNT) {
            ++retryCount;
            // Re-fetches stream info instead of replaying directly, so the room's current status
            // decides whether to play, hide or retry again.
            requestStreamInfo(roomId, 2);
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        release();
    }

    /**
     * Stops and releases the player, detaches the texture view, cancels any pending retry and
     * hides the preview. Nulling player and streamView turns later play, layout and visibility
     * calls into no-ops.
     */
    private void release() {
        if (player != null) {
            player.stopPlay();
            player.release();
            player = null;
        }
        if (streamView != null) {
            streamView.detach();
            streamView.bindPlayer(null);
            streamView = null;
        }
        ThreadUtils.removeCallbacks(retryTask);
        hidePreview();
    }

    /**
     * 网络状态变化
     */
    public void onNetworkChanged(NetworkInfo networkInfo) {
        //重试播放
        if (NetworkUtils.isNetworkAvailable(getActivity()) && !isPlaying() && !stopped)
            retryPlay();
    }

    /**
     * 请求直播信息
     */
    private void requestStreamInfo(long roomId, @StreamLayout int preferedLayout) {
        // A queued retry is cancelled so that it cannot issue a second request alongside this one.
        ThreadUtils.removeCallbacks(retryTask);
        if (AppLog.isLoggable()) {
            AppLog.debug("LivePreviewDelegate", "requestLiveInfo: ");
        }
        showLoading();
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, true, preferedLayout, new RoomEventAdapter() {

            @Override
            public void onStreamChanged(long roomId, int status, @StreamLayout int layout, boolean memoryCleared) {
                // Stream-info results that arrive after the activity has become unavailable are
                // ignored.
                if (isActivityUnavailable()) {
                    return;
                }
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "onGetStreamInfoSuccess status = " + status + ", currentLayout = " + layout);
                }
                // Status 0 hides everything without retrying. A positive status with a known
                // layout (not -1) starts playback in that layout, and anything else counts as a
                // failed attempt.
                if (status == 0) {
                    hideLoading();
                    stopPlayback();
                    hidePreview();
                } else if (layout != -1 && status > 0) {
                    startPreview(roomId, layout); //接口成功才开始播放
                } else {
                    scheduleRetry();
                }
            }

            @Override
            public void onEnter(long roomId) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "onGetStreamInfoNetworkError roomId = " + roomId);
                }
                // Treated like onFailed: both lead to scheduleRetry, so each one brings another
                // attempt until the limit is reached.
                scheduleRetry();
            }

            @Override
            public void onFailed(long roomId, Integer result, String info) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("LivePreviewDelegate", "onGetStreamInfoFail roomId = " + roomId);
                }
                scheduleRetry();
            }
        });
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    //根据left和top来确定具体位置，需等到具体View布局后，再进行更新
    public void setPreviewPosition(boolean isLeftAligned, float topPercent, float horizontalPercent) {
        // Only RelativeLayout params are handled, because the position is set through
        // parent-alignment rules and margins; for any other params nothing is stored.
        if (previewLayout != null && previewLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            this.topPercent = topPercent;
            this.horizontalPercent = horizontalPercent;
            this.isLeftAligned = isLeftAligned;
            // The listener computes the margins on the next global layout pass and then removes
            // itself, so it runs once per call; requestLayout below triggers that pass.
            final LayoutWaiter layoutWaiter = new LayoutWaiter();
            layoutWaiter.addOnGlobalLayoutListener(previewLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int parentWidth = screenWidth;
                    final int parentHeight = screenHeight;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    lp.addRule(isLeftAligned ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
                    // The margin is a percentage of screen width, pulled back so the box stays on
                    // screen. With a width of 1080, 95% gives 1026, and a 300px-wide box is moved
                    // back to 780.
                    int calculatedMargin = (int) (horizontalPercent * parentWidth / 100f);
                    calculatedMargin = calculatedMargin + lp.width > parentWidth ? parentWidth - lp.width : calculatedMargin;
                    if (isLeftAligned) {
                        lp.leftMargin = calculatedMargin;
                        lp.rightMargin = 0;
                    } else {
                        lp.rightMargin = calculatedMargin;
                        lp.leftMargin = 0;
                    }
                    // The top margin is computed the same way against the height below the status
                    // bar, then pulled back so the box's bottom fits.
                    lp.topMargin = (int) (topPercent * parentHeight / 100f);
                    lp.topMargin = (lp.topMargin + lp.height) > parentHeight ? parentHeight - lp.height : lp.topMargin;
                    previewLayout.setLayoutParams(lp);
                    layoutWaiter.removeOnGlobalLayoutListener();
                }
            });
            previewLayout.requestLayout();
        }
    }

    /**
     * Dragging stays off until this is called, and it needs bindView to have run first.
     */
    public void enableDrag() {
        if (previewLayout == null) {
            return;
        }
        previewLayout.setOnTouchListener(this);
    }

    /**
     * 移动当前窗口
     */
    private void moveBy(int deltaX, int deltaY) {
        // Deltas are the previous touch position minus the current one, so a finger moving right
        // by 10px gives deltaX -10. In right-aligned mode rightMargin drops by 10, and in
        // left-aligned or unset mode leftMargin grows by 10; both move the box right.
        if (previewLayout == null || !(previewLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams))
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        // 当前边距加上手指移动距离，就是要移动到的位置
        int maxValidWidth = screenWidth - previewLayout.getMeasuredWidth();
        // Margins are clamped between 0 and the screen size minus the measured size, for example 0
        // to 891 for a 189px box on a 1080px screen.
        if (isLeftAligned != null && !isLeftAligned) {
            params.leftMargin = 0;
            params.rightMargin += deltaX;
            if (params.rightMargin > maxValidWidth) {
                params.rightMargin = maxValidWidth;
            } else if (params.rightMargin < 0) {
                params.rightMargin = 0;
            }
        } else {
            params.rightMargin = 0;
            params.leftMargin -= deltaX;
            if (params.leftMargin > maxValidWidth) {
                params.leftMargin = maxValidWidth;
            } else if (params.leftMargin < 0) {
                params.leftMargin = 0;
            }
        }
        // Moving the finger down gives a negative deltaY, so topMargin grows and the box follows
        // the finger.
        params.topMargin -= deltaY;
        int maxValidHeight = screenHeight - previewLayout.getMeasuredHeight();
        if (params.topMargin > maxValidHeight) {
            params.topMargin = maxValidHeight;
        } else if (params.topMargin < 0) {
            params.topMargin = 0;
        }
        previewLayout.setLayoutParams(params);
    }

    /**
     * 保存当前的位置
     */
    private void savePosition() {
        // Converts the dragged margins back to percentages, so the setPreviewPosition that
        // applyLayout triggers keeps the dragged spot; for example, a 540px left margin on a
        // 1080px screen becomes 50.
        if (previewLayout == null || !(previewLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams))
            return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        int margin = isLeftAligned != null && !isLeftAligned ? layoutParams.rightMargin : layoutParams.leftMargin;
        horizontalPercent = margin * 100f / screenWidth;
        horizontalPercent = horizontalPercent < 0 ? -horizontalPercent : horizontalPercent;
        topPercent = layoutParams.topMargin * 100f / screenHeight;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed by returning true; only down, move and up are handled, and up
        // saves the final position.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: { // 当手指按下的时候
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: { // 当手指移动的时候
                moveBy(lastTouchX - (int) event.getRawX(), lastTouchY - (int) event.getRawY());
                // The last position is updated after each move, so each delta is measured from the
                // previous move rather than from the press point.
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:
                savePosition();
                break;
        }
        return true;
    }

    public void setPreviewVisible(boolean visible) {
        // Needs both views, so after release, which clears streamView, the visibility no longer
        // changes.
        if (streamView != null && previewLayout != null) {
            previewLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void close() {
        // Errors from release are swallowed, so the close button's callback still runs afterwards.
        try {
            release();
        } catch (Exception ignored) {
        }
    }
}
