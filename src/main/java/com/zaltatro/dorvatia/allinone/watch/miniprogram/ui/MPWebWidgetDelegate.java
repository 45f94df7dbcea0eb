/*
 * Shows an entry point for a running web mini program in a live room, either as a node in the
 * right-top pendant list or as a floating ball inflated from a ViewStub; isPendantMode picks the
 * form on each call from feature switches and the room orientation. setRunningEntity stores the
 * entity and then either adds or re-shows the pendant, or sets needShow and firstShow and goes
 * through handleShow and showFloatBall. Each path starts APM timing through startLoadTimer, which
 * posts one reusable LoadTimerTask on the main handler; on timeout, finishLoadTimer reports the
 * first-screen time only when the app id still matches. hide, release and destroy all cancel that
 * task, and widget visibility combines the global panel-hidden state with hiddenByCaller.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famp.ui.floatball.WebFloatBallLayout;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.floatball.AbsFloatBallLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingHost;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramApmReporter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate;

import java.lang.ref.WeakReference;

/**
 * 网页小程序入口 Delegate：根据开关状态以右上角挂件或浮球的形式展示。
 */
public class MPWebWidgetDelegate extends FloatingDelegate implements AbsFloatBallLayout.OnMoveListener {
    /**
     * Set only when flag H is on at construction; in pendant mode it is handed to the entity, so
     * the load timer waits for a non-empty app id from onUrlReady instead of starting at once.
     */
    private LoadListener loadListener;
    /**
     * A single Runnable is reused: every start removes it before re-posting, so at most one
     * timeout is pending, and its pendingAppId says which app it belongs to.
     */
    private LoadTimerTask loadTimeTask;
    /**
     * Created lazily for the first pendant-mode entity and nulled by hide; non-null means the node
     * was already added to PendantObservable.
     */
    private RightTopPendantDelegate.PendantNode<MPRunningEntity> pendantEntry;
    private View widgetView;
    private ViewStub widgetStub;
    private WebFloatBallLayout floatBall;
    private MPRunningEntity runningEntity;
    /**
     * needShow is true from a float-ball setRunningEntity until hide, and both handleShow and the
     * posted hide runnable check it.
     */
    private boolean needShow;
    /**
     * Makes showFloatBall send the entrance-show event at most once per float-ball
     * setRunningEntity.
     */
    private boolean firstShow;
    /**
     * Kept so initWidgetView re-applies a caller's hide after the widget is re-initialised, for
     * example on return to portrait.
     */
    private boolean hiddenByCaller;
    /**
     * Bound to the main looper, so the timeout task and the hide runnable run on the UI thread
     * whatever thread calls in.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MPWebWidgetDelegate(Activity context, LiveRoomHost media, SuspendWidgetDelegate divider, FloatingHost floatingHost, boolean isLandscapeRoom) {
        super(context, media, floatingHost, divider, isLandscapeRoom);
        this.needShow = false;
        this.firstShow = false;
        this.hiddenByCaller = false;
        this.loadTimeTask = new LoadTimerTask(this);
        if (ViewerFeatureSwitch.isFlagHEnabled()) {
            this.loadListener = new LoadListener() {
                @Override
                public void onUrlReady(String appId) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (TextUtils.isEmpty(appId)) {
                        return;
                    }
                    // Type -1 makes startLoadTimer use the open state code.
                    startLoadTimer(appId, -1);
                }
            };
        }
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        bindView(view);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // After a first inflate the stub has no parent, and initWidgetView then looks the widget
        // up by id instead.
        this.widgetStub = (ViewStub) view.findViewById(ResourceIds.IdRes.bVC);
        initWidgetView();
    }

    public boolean isPendantMode() {
        // Portrait rooms use the pendant when flag E with zoom is on, and landscape rooms when
        // flag F with C is on; hide and onStateChanged re-evaluate this, so they follow the
        // current switch values.
        return (ViewerFeatureSwitch.isFlagEWithZoom() && !landscapeRoom) || (landscapeRoom && ViewerFeatureSwitch.isFlagFWithC());
    }

    @Override
    public void setRunningEntity(final MPRunningEntity entity) {
        if (entity == null || entity.webview == null) {
            return;
        }
        // While LiveRoomFlagHolder is active the entity is dropped entirely and not even stored.
        if (LiveRoomFlagHolder.isActive()) {
            return;
        }
        this.runningEntity = entity;

        if (isPendantMode()) {
            if (isActivityUnavailable() || this.runningEntity == null || this.runningEntity.webview == null) {
                return;
            }
            // isNewNode chooses between addPendant and showPendant; with flag H it also leaves
            // hasLoaded false only on a freshly created node.
            boolean isNewNode = false;
            if (this.pendantEntry == null) {
                // Created once; later entities reuse this node and only replace its payload.
                this.pendantEntry = RightTopPendantDelegate.createPendant(
                        "wishlist",
                        Long.MAX_VALUE,
                        "心愿单",
                        12
                );
                isNewNode = true;
            }
            if (ViewerFeatureSwitch.isFlagHEnabled()) {
                entity.mOnLoadListener = this.loadListener;
                entity.hasLoaded = !isNewNode;
            }
            this.pendantEntry.payload = entity;
            this.pendantEntry.miniProgramTip = this.host;
            this.pendantEntry.removeAfterMillis = Long.MAX_VALUE;
            // Sends the app id and allowMove as text; the "0" fallback cannot occur here because
            // of the guard above.
            StatisticsEvents.onEvent(getHostContext(), "fx_open_webview_entrance_show",
                    this.runningEntity == null ? "" : this.runningEntity.miniAppId,
                    this.runningEntity == null || this.runningEntity.webview == null ? "0" : String.valueOf(this.runningEntity.webview.allowMove));
            // Without flag H the timer starts here; with it, loadListener.onUrlReady starts it
            // later.
            if (!ViewerFeatureSwitch.isFlagHEnabled()) {
                startLoadTimer(entity.miniAppId, -1);
            }
            if (isNewNode) {
                PendantObservable.getInstance().addPendant(this.pendantEntry);
            } else {
                PendantObservable.getInstance().showPendant(this.pendantEntry);
            }
            return;
        }

        Logger.debug("FAMP", "MPWebWidgetDelegate show");
        // needShow lets a later handleShow, such as on return to portrait, bring the ball back.
        this.needShow = true;
        this.firstShow = true;
        // The timer starts only when handleShow returns true, which fails if the activity is
        // unavailable or the panel is hidden in a portrait room.
        if (handleShow()) {
            startLoadTimer(entity.miniAppId, -1);
        }
    }

    private boolean handleShow() {
        Logger.debug("FAMP", "MPWebWidgetDelegate handleShow");
        if (!this.needShow) {
            Logger.debug("FAMP", "MPWebWidgetDelegate handleShow isNeedShow false");
            return false;
        } else if (isActivityUnavailable() || this.runningEntity == null || this.runningEntity.webview == null) {
            return false;
        } else {
            // True only for a non-landscape room whose panel is hidden.
            if (isLandscapeHidden()) {
                Logger.debug("FAMP", "MPWebWidgetDelegate Land mode");
                return false;
            } else {
                return showFloatBall();
            }
        }
    }

    private void initWidgetView() {
        // A non-null parent means the stub is not inflated yet; inflate replaces it in the
        // hierarchy, so later calls find the widget by id on the root view.
        if (this.widgetStub != null && this.widgetStub.getParent() != null) {
            this.widgetView = this.widgetStub.inflate();
        } else if (this.view != null) {
            this.widgetView = this.view.findViewById(ResourceIds.IdRes.bVB);
        }
        if (this.widgetView != null) {
            // Hidden globally or by setWidgetHidden.
            if (LiveRoomInOneStaticCache.isPanelHidden() || this.hiddenByCaller) {
                // Hidden uses INVISIBLE, which keeps the widget's layout space. Otherwise the
                // widget is VISIBLE.
                this.widgetView.setVisibility(View.INVISIBLE);
            } else {
                this.widgetView.setVisibility(View.VISIBLE);
            }
            // Height is recomputed on every init, since the video size may have changed.
            updateHeight();
        }
    }

    private boolean showFloatBall() {
        // Returns true even with no widget, so setRunningEntity still starts the load timer
        // although nothing is shown.
        if (this.widgetView == null) {
            return true;
        }
        if (this.firstShow) {
            this.firstShow = false;
            StatisticsEvents.onEvent(getHostContext(), "fx_open_webview_entrance_show",
                    this.runningEntity == null ? "" : this.runningEntity.miniAppId,
                    this.runningEntity == null || this.runningEntity.webview == null ? "0" : String.valueOf(this.runningEntity.webview.allowMove));
        }
        // Listeners are set again on every show, replacing the earlier ones.
        this.floatBall = (WebFloatBallLayout) this.widgetView.findViewById(ResourceIds.IdRes.bVc);
        this.floatBall.setOnMoveListener(this);
        this.floatBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) {
                    return;
                }
                openMiniProgram(runningEntity);
            }
        });
        // Webview load timing restarts each time the ball is shown.
        MiniProgramApmReporter.startWebViewLoadTiming(this.runningEntity.miniAppId);
        this.floatBall.setMiniAppId(this.runningEntity.miniAppId);
        this.floatBall.setAllowMove(this.runningEntity.webview.isAllowMove());
        this.floatBall.setVisibility(View.VISIBLE);
        return true;
    }

    private void startLoadTimer(String appId, int type) {
        Logger.debug("FAMP", "MPMiniProgramDelegate startLoadTimeTimer");
        Logger.debug("FAMP", "MPMiniProgramDelegate startLoadTimeTimer 1");
        // Type -1 selects the open state code and any other type the general one; every caller
        // here passes -1.
        String stateCode = type == -1 ? MiniProgramApmReporter.getOpenStateCode() : MiniProgramApmReporter.getStateCode();
        String roomIdString = LiveRoomInOneStaticCache.getRoomIdString();
        MiniProgramApmReporter.startFirstScreenTiming(appId, type, stateCode, roomIdString);
        MiniProgramApmReporter.startLoadMpTiming(appId, type, stateCode, roomIdString);
        // Removing before posting resets the timeout when a new load starts and overwrites
        // pendingAppId, so only the latest app can time out.
        this.mainHandler.removeCallbacks(this.loadTimeTask);
        this.loadTimeTask.pendingAppId = appId;
        // If nothing finishes the load first, LoadTimerTask calls finishLoadTimer after this delay
        // with fixed status values.
        this.mainHandler.postDelayed(this.loadTimeTask, FAConstant.getMiniProgramFirstScreenTimeout());
    }

    public void updateHeight() {
        applyHeightRatio(computeHeightRatio());
    }

    public void applyHeightRatio(float ratio) {
        if (!isActivityUnavailable() && this.widgetView != null) {
            // Height is a share of the screen height: a 2000 px screen with ratio 0.5625 gives
            // 1125 px.
            int height = (int) (((float) DisplayUtils.getScreenHeight(this.widgetView.getContext())) * ratio);
            ViewGroup.LayoutParams layoutParams = this.widgetView.getLayoutParams();
            // Landscape rooms use the mic dimension as top margin; portrait rooms stack top bar
            // height, 10 dp and status bar height.
            int topMargin = this.landscapeRoom ? MobileLiveStaticCache.getMicDimension() : LiveRoomInOneStaticCache.getTopBarHeight() + DisplayUtils.dpToPx(this.widgetView.getContext(), 10.0f) + DisplayUtils.getStatusBarHeight(this.widgetView.getContext());
            // Layout params without margins are left untouched, so neither height nor margin
            // changes.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginParams.topMargin = topMargin;
                layoutParams.height = height;
                this.widgetView.setLayoutParams(marginParams);
            }
        }
    }

    private float computeHeightRatio() {
        int videoWidth = 0;
        int videoHeight = 0;
        // Split screen with compact layout uses the full ratio; other cases start from the default
        // ratio.
        float ratio = RoomStateUtils.getDefaultHeightRatio();
        if (LiveRoomInOneStaticCache.isSplitScreenMode() && LiveRoomInOneStaticCache.isCompactLayout()) {
            ratio = RoomStateUtils.getFullHeightRatio();
        } else {
            StreamController streamController;
            if (this.media != null && this.media.getVideoSurface() != null
                    && (streamController = this.media.getVideoSurface().getStreamController()) != null) {
                videoWidth = streamController.getWidth();
                videoHeight = streamController.getHeight();
                // The measured size of the video view replaces the stream size when a view exists;
                // before layout it may be 0, and then the default ratio is kept.
                if (streamController.getVideoView() != null) {
                    videoWidth = streamController.getVideoView().getMeasuredWidth();
                    videoHeight = streamController.getVideoView().getMeasuredHeight();
                }
            }
            if (videoWidth > 0 && videoHeight > 0) {
                // A 1080 by 720 video gives 0.667, which is used only if it lies above the default
                // ratio and below 1, so portrait video keeps the default.
                float videoRatio = (((float) videoHeight) * 1.0f) / ((float) videoWidth);
                if (videoRatio > RoomStateUtils.getDefaultHeightRatio() && videoRatio < 1.0f) {
                    ratio = videoRatio;
                }
            }
        }
        return ratio;
    }

    @Override
    public void hide() {
        if (AppLog.isLoggable()) {
            AppLog.debug("MPWebWidgetDelegate", "hide()");
        }
        // The node is removed and nulled, so the next setRunningEntity creates and adds a new one
        // with hasLoaded false.
        if (isPendantMode()) {
            if (this.pendantEntry != null) {
                PendantObservable.getInstance().removePendant(this.pendantEntry);
                this.pendantEntry = null;
            }
            this.mainHandler.removeCallbacks(this.loadTimeTask);
            return;
        }
        // Hiding is posted, and the runnable rechecks needShow, so a setRunningEntity that runs
        // before it keeps the ball visible.
        this.needShow = false;
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!MPWebWidgetDelegate.this.needShow && MPWebWidgetDelegate.this.floatBall != null) {
                    MPWebWidgetDelegate.this.floatBall.setVisibility(View.GONE);
                    MPWebWidgetDelegate.this.floatBall.reset();
                }
            }
        });
        this.mainHandler.removeCallbacks(this.loadTimeTask);
    }

    /**
     * Only cancels the timeout; views and the pendant node stay as they are.
     */
    @Override
    public void release() {
        this.mainHandler.removeCallbacks(this.loadTimeTask);
    }

    @Override
    public void destroy() {
        super.destroy();
        this.mainHandler.removeCallbacks(this.loadTimeTask);
    }

    @Override
    public void onStateChanged(boolean land) {
        super.onStateChanged(land);
        // In pendant mode orientation is left to the superclass.
        if (isPendantMode()) {
            return;
        }
        Logger.debug("FAMP", "MPWebWidgetDelegate onOrientationChanged! isLand=" + land);
        if (land) {
            // Landscape uses GONE, which frees the layout space, unlike the INVISIBLE used for
            // hiding.
            if (this.widgetView != null) {
                this.widgetView.setVisibility(View.GONE);
            }
            return;
        }
        Logger.debug("FAMP", "MPWebWidgetDelegate onOrientationChanged Portrait!");
        // Back in portrait the widget is re-initialised, and handleShow shows the ball only if no
        // hide came in between.
        initWidgetView();
        handleShow();
    }

    private boolean isLandscapeHidden() {
        // Landscape rooms are never hidden by the panel state.
        if (this.landscapeRoom) {
            return false;
        }
        return LiveRoomInOneStaticCache.isPanelHidden();
    }

    @Override
    public void onMove() {
        StatisticsEvents.onEvent(getHostContext(), "fx_open_webview_entrance_move",
                this.runningEntity == null ? "" : this.runningEntity.miniAppId);
    }

    /**
     * Un-hiding takes effect only while the panel is not globally hidden; otherwise the widget
     * stays invisible.
     */
    public void setWidgetHidden(boolean hidden) {
        this.hiddenByCaller = hidden;
        if (hidden) {
            if (this.widgetView != null) {
                this.widgetView.setVisibility(View.INVISIBLE);
            }
        } else if (!LiveRoomInOneStaticCache.isPanelHidden() && this.widgetView != null) {
            this.widgetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Never returns null, which lets finishLoadTimer compare ids with TextUtils.equals.
     */
    public String getMiniAppId() {
        return (this.runningEntity == null || TextUtils.isEmpty(this.runningEntity.miniAppId)) ? "" : this.runningEntity.miniAppId;
    }

    private void finishLoadTimer(String appId, int loadType, int preLoadStatus, int loadPageDataStatus) {
        // Clearing pendingAppId makes a task run that is already underway a no-op, and the report
        // is sent only when the id matches the current entity, so a timeout for a replaced app is
        // dropped.
        this.loadTimeTask.pendingAppId = "";
        this.mainHandler.removeCallbacks(this.loadTimeTask);
        if (TextUtils.equals(appId, getMiniAppId())) {
            MiniProgramApmReporter.reportFirstScreenTime(false, appId, loadType, preLoadStatus, loadPageDataStatus);
        }
    }

    /**
     * Static and holding the delegate weakly, so the posted task does not keep the delegate alive;
     * after collection the task does nothing.
     */
    private static class LoadTimerTask implements Runnable {
        private final WeakReference<MPWebWidgetDelegate> ownerRef;
        protected String pendingAppId = "";

        public LoadTimerTask(MPWebWidgetDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            MPWebWidgetDelegate owner = this.ownerRef.get();
            if (owner != null && !TextUtils.isEmpty(this.pendingAppId)) {
                // Fixed values are passed as loadType, preLoadStatus and loadPageDataStatus for a
                // timeout.
                owner.finishLoadTimer(this.pendingAppId, 3, 1, 0);
            }
        }
    }

    /**
     * Called with the app id once the entity's URL is ready.
     */
    public interface LoadListener {
        void onUrlReady(String str);
    }
}
