/*
 * Shows and positions up to three web game windows hosted in another process over a live room: a
 * game laid over the video, a half-screen bottom game and a gift-panel game. showGame hops to the
 * main thread and picks one path by URL type. Each path builds WindowManager.LayoutParams from the
 * URL's query parameters, asks ProcessContainerManager for a named container, and sets its shown
 * flag only in the success callback. Later scroll, keyboard, fold and horizontal-scroll events
 * edit the stored params in place and push position or layout updates, which only happen while the
 * matching shown flag is set. The remove, release and destroy paths clear those flags, unregister
 * scroll callbacks, close report controllers and drop queued runnables.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.bridge;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.container.ProcessContainerManager;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig;
import com.zaltatro.dorvatia.allinone.watch.gamereport.h5command.H5ReportDispatcher;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.H5InputResEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ConnectionEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebAttrChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.WebHeightChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.core.GamePkProcessor;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.touch.TouchInterceptor;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.container.GameProcessContainer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity.JSCallbackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomIconHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.roomstate.RoomStateHost.RoomTimeoutProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager.ViewerScrollCallback;

import org.json.JSONObject;

/**
 * 游戏进程容器管理器，功能是
 * - 作为房玩法跨进程的游戏进度容器的加载管理器
 */
public class GameContainerDelegate extends ResettableMediaDelegate implements GameProcessHandler.WebEventListener {
    /**
     * These type values are passed to processListener.setFlagState and
     * gameReportHelper.closeController, and onReleaseResource matches its flag argument against
     * them.
     */
    public static int TYPE_GAME = 0; //跨进程游戏
    public static int TYPE_BOTTOM_GAME = 1;//半屏跨进程游戏
    public static int TYPE_GIFT_GAME = 2;//礼物面板跨进程游戏

    /**
     * The container names are static, so every instance shares them; each show path overwrites its
     * name with the type prefix plus the delayMs argument, for example "Game_1" when opened from
     * GetCommonWebUrlEvent.
     */
    public static String TAG = "GameContainerDelegate";
    public static String GAME_CONTAINER_NAME = "Game_default";
    public static String BOTTOM_GAME_CONTAINER_NAME = "BottomGame_default";
    public static String GIFT_GAME_CONTAINER_NAME = "GiftGame_default";

    /**
     * Parsed from the URL's "fullTop" query value; 1 puts a "top" gravity game at y 0, and any
     * other value or a failed parse puts it at navigationBarHeight.
     */
    private int fullTop = 0;
    /**
     * Set by an accepted onKeyboardStateChange call and cleared by a disabled ToggleStateEvent;
     * the WebHeightChangeEvent handler acts only while it is true.
     */
    private boolean keyboardShown = false;

    /**
     * Main-looper handler: showGame posts its work here, and ConnectionEvent queues a 100 ms
     * position adjustment here. Each removeCallbacksAndMessages(null) call drops both kinds.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The three shown flags turn true only in a successful createContainer callback. The remove
     * and release paths clear them, and the position and layout update helpers do nothing while
     * they are false.
     */
    private boolean gameViewShown = false;
    private boolean bottomGameShown = false;
    private boolean giftGameShown = false;

    /**
     * The video view the game window was measured against; createLayoutParams uses its height as a
     * fallback, and adjustGamePosition measures it again.
     */
    private View gameView;
    /**
     * Output buffer for getLocationOnScreen; index 1 is the resting y of a "video" gravity game
     * window and the base y passed to updateContainerPosition for the game container.
     */
    private int[] viewLocation = new int[2];
    /**
     * Gravity of the game over the video, from the URL's "gravity" query value; the code handles
     * empty or "video", "top", "bottom" and "center". WebAttrChangeEvent can replace it later.
     */
    private String gravity;
    private WindowManager.LayoutParams gameLayoutParams;
    private WindowManager.LayoutParams giftLayoutParams;
    /**
     * Read once in the constructor and never refreshed.
     */
    private int screenHeight;
    private int navigationBarHeight;
    /**
     * Height left above the keyboard and bottom layout, set in onKeyboardStateChange and read
     * again by the WebHeightChangeEvent handler; createLayoutParamsWithOptions uses its own local
     * of the same name.
     */
    private int availableHeight;

    private GameProcessHandler processListener;
    private RoomTimeoutProvider roomListener;

    private H5ReportDispatcher gameReportHelper;
    private boolean reportDisabled;

    private TouchInterceptor gameEventHandler;//用于分发事件
    private ViewerScrollCallback scrollListener;
    private ViewerScrollCallback giftScrollListener;
    /**
     * savedY, savedWidth and savedHeight hold the game window's geometry from the moment it last
     * entered fullscreen, and are restored when it leaves.
     */
    private int savedY;
    private int savedWidth;
    private int savedHeight;


    private String scrollGravity;//滑动开始时备份的gravity
    private String giftGravity;//礼物游戏的gravity
    private String giftGravityBackup;//礼物面板滑动的时候备份
    private int giftRestY;//y the gift window rests at, taken from its layout params when shown
    /**
     * Token for the child windows; taken from the bound view at bind time and again each time
     * layout params are built, because the view may have no token before it is attached.
     */
    private IBinder windowToken;

    /**
     * Bottom-game params for the folded or phone layout; onFoldChanged switches the bottom
     * container between this and foldLayoutParams.
     */
    private WindowManager.LayoutParams halfLayoutParams;
    private WindowManager.LayoutParams foldLayoutParams;//仅平板需要这个参数

    /**
     * True when the last cross-process URL event came from the splash screen. Cleared once the
     * splash APM metric is ended or removed.
     */
    private boolean fromSplash = false;

    /**
     * Registers processListener with ProcessManager so it receives events from the game process;
     * destroy removes it again.
     */
    public GameContainerDelegate(Activity activity, LiveRoomHost host, boolean reportDisabled) {
        super(activity, host);
        this.reportDisabled = reportDisabled;
        processListener = new GameProcessHandler(activity,host);
        processListener.setWebEventListener(this);
        ProcessManager.getInstance().addHandler(processListener);
        screenHeight = DisplayUtils.getScreenHeight(activity);
        navigationBarHeight = DisplayUtils.getNavigationBarHeight(activity);
    }


    @Override
    public void bindView(View view) {
        super.bindView(view);
        windowToken = view.getWindowToken();
        // The touch interceptor is built once, on the first bind, around the bound view;
        // onCompensateSendEvent needs it.
        if(gameEventHandler == null){
            gameEventHandler = new TouchInterceptor(this.view);
        }
    }

    @Override
    public void onStateChanged(boolean fullScreen) {
        super.onStateChanged(fullScreen);
        // No game params exist before showGameProcess has run, so there is nothing to resize.
        if(gameLayoutParams == null) return;
        if (fullScreen) {
            savedY = gameLayoutParams.y;
            savedWidth = gameLayoutParams.width;
            savedHeight = gameLayoutParams.height;

            // The window fills the screen from the top.
            gameLayoutParams.y = 0;
            gameLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            gameLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            gameLayoutParams.y = savedY;
            gameLayoutParams.width = savedWidth;
            gameLayoutParams.height = savedHeight;
        }
        // updateGameLayout returns early unless the game container was created, so only the stored
        // params change before then.
        updateGameLayout(gameLayoutParams);
    }

    public void showGame(final String url,final boolean visible,final long delayMs,final float ratio) {
        // An empty URL is ignored. The routing below runs on the main looper, so callers on any
        // thread can use this. URL checks go in order: common web dialog, then gift game, and any
        // other URL goes to the game over the video.
        if (TextUtils.isEmpty(url)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(WebDialogParams.isCommonWebDialogUrl(url)){
                    showBottomGame(url,visible,delayMs,ratio);
                }else if(WebDialogParams.isGiftGameH5Url(url)){
                    showGiftGame(url,visible,delayMs,ratio);
                }else {
                    showGameProcess(url,visible,delayMs,ratio);
                }
            }
        });
    }

    public void hideGame() {
        removeGameView();
    }

    /**
     * Returns null when the key is missing or parsing throws. Callers test the result with
     * TextUtils.isEmpty, so both cases fall back to defaults.
     */
    private static String getUriQueryParam(String url, String key) {
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.debug("=====> getUriQueryParam Error: " + e.getMessage());
        }
        return null;
    }

    private void reportGameShow(String url,boolean visible,long delayMs,float ratio,String name){
        // Note the argument order: GamePkProcessor takes delayMs before visible.
        GamePkProcessor.notifyGameShown(true,url,delayMs,visible,ratio,name);
    }

    @Override
    protected boolean shouldRegisterFold() {
        return true;
    }

    @Override
    protected void onFoldChanged() {
        if(CoreProvider.getProvider().getOverlayHost().isLive()){
            if(foldLayoutParams != null) {
                foldLayoutParams.width = (int) (DisplayUtils.getScreenWidth(activity) * 0.5f);
                foldLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                AppLog.debug("room_act_h5", "GameContainerDelegate: onScreenFoldChanged: 折叠屏展开，"
                        + "lw=" + foldLayoutParams.width + " ,lh=" + foldLayoutParams.height + " ,gravity=" + foldLayoutParams.gravity);
                ProcessContainerManager.getInstance().updateContainerLayout(BOTTOM_GAME_CONTAINER_NAME,foldLayoutParams);
            }
        }else {
            if(halfLayoutParams != null){
                halfLayoutParams.width = DisplayUtils.getScreenWidth(activity);
                AppLog.debug("room_act_h5", "GameContainerDelegate: onScreenFoldChanged: 折叠屏合起，"
                        + "lw=" + halfLayoutParams.width + " ,lh=" + halfLayoutParams.height + " ,gravity=" + halfLayoutParams.gravity);
                ProcessContainerManager.getInstance().updateContainerLayout(BOTTOM_GAME_CONTAINER_NAME,halfLayoutParams);
            }
        }
    }

    /**
     * Unlike the other two show paths, there is no shown-flag check here, so each call builds new
     * params and requests a container under a name rebuilt from delayMs.
     */
    private void showBottomGame(final String url, final boolean visible, final long delayMs, final float ratio){
        if(media == null) return;
        BOTTOM_GAME_CONTAINER_NAME = "BottomGame_"+delayMs;
        String g = getUriQueryParam(url, "gravity");
        int h = DisplayUtils.getBottomLayoutHeight(activity);
        // Fold params are built only on tablets; on other devices foldLayoutParams stays as it
        // was, null unless it was set earlier, and the half-screen params are chosen.
        if(DisplayUtils.isTablet()){
            foldLayoutParams = createLayoutParamsWithOptions(url,navigationBarHeight,h,g,true);
        }
        halfLayoutParams = createLayoutParams(url,navigationBarHeight,h,g);
        WindowManager.LayoutParams layoutParams = CoreProvider.getProvider().getOverlayHost().isLive() ?
                (foldLayoutParams == null ? halfLayoutParams : foldLayoutParams) : halfLayoutParams;
        ProcessContainerManager.getInstance().createContainer(BOTTOM_GAME_CONTAINER_NAME, GameProcessContainer.class, layoutParams, 0, h, new ProcessCallback() {

            @Override
            public void onSuccess(ProcessResult processResult) {
                // A failed creation only logs, so bottomGameShown stays false and removeAllViews
                // will not try to remove this container.
                bottomGameShown = true;
                AppLog.debug(BOTTOM_GAME_CONTAINER_NAME,"GameDelegate initHalfScreenProcessView success");
                reportGameShow(url,visible,delayMs,ratio,BOTTOM_GAME_CONTAINER_NAME);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                AppLog.debug(BOTTOM_GAME_CONTAINER_NAME,"GameDelegate initHalfScreenProcessView fail errorCode:" + errorCode + "   errorMsg:" + errorMsg);
            }
        });
        // The flag state is set straight after the request, without waiting for the success
        // callback.
        if(processListener != null){
            processListener.setFlagState(TYPE_BOTTOM_GAME,true);
        }
    }

    private void showGameProcess(final String url, final boolean visible, final long delayMs, final float ratio){
        // Returns silently if the game is already shown, there is no media, any step of the
        // surface, stream controller and video view chain is null, or the video view is not yet
        // measured. Nothing retries later, so a caller has to request again.
        if(gameViewShown) return;
        if(media == null) return;
        GAME_CONTAINER_NAME = "Game_"+delayMs;
        VideoSurfaceProvider videoSurfaceProvider = media.getVideoSurface();
        if(videoSurfaceProvider==null){
            return;
        }
        StreamController streamController = videoSurfaceProvider.getStreamController();
        if(streamController ==null){
            return;
        }
        View videoView = streamController.getVideoView();
        if (videoView == null) {
            return;
        }

        // A measured height is needed because the video's height is used for the window when the
        // URL gives none, and an unmeasured view has no useful screen position.
        if (videoView.getMeasuredHeight() <= 0) {
            return;
        }

        this.gameView = videoView;
        if(roomListener != null){
            GamePkProcessor.setRequestTimeout(roomListener.isRequestTimeout());
        }
        videoView.getLocationOnScreen(viewLocation);
        // A video top within [-1, 5) means the video starts at the screen top, so the game goes
        // below the tab icon instead: icon top 60 plus height 40 plus 7 dp (21 px at density 3)
        // gives y 121.
        if (viewLocation[1] >= -1 && viewLocation[1] < 5) {
            try {
                View tabIconView = view.findViewById(LiveRoomIconHelper.getTabIconRes());
                if (tabIconView != null) {
                    tabIconView.getLocationOnScreen(viewLocation);
                    viewLocation[1] += tabIconView.getMeasuredHeight() + DisplayUtils.dp2px(activity, 7.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.gravity = getUriQueryParam(url, "gravity");
        // fullTop is reset before parsing so a value from an earlier URL never carries over; a bad
        // number logs and keeps 0.
        fullTop = 0;
        String fullTopStr = getUriQueryParam(url, "fullTop");
        if (!TextUtils.isEmpty(fullTopStr)) {
            try {
                fullTop = Integer.parseInt(fullTopStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int h = DisplayUtils.getBottomLayoutHeight(activity);
        // With fullTop 1 no navigation bar height is passed, so a "top" window sits at y 0 and its
        // available height includes the bar.
        gameLayoutParams = createLayoutParams(url,fullTop == 1 ? 0 : navigationBarHeight,h,gravity);
        // viewLocation[1] is passed at creation, the same base y later given to
        // updateContainerPosition.
        ProcessContainerManager.getInstance().createContainer(GAME_CONTAINER_NAME, GameProcessContainer.class, gameLayoutParams, viewLocation[1], h, new ProcessCallback() {

            @Override
            public void onSuccess(ProcessResult processResult) {
                gameViewShown = true;
                AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate initProcessView success");
                reportGameShow(url,visible,delayMs,ratio,GAME_CONTAINER_NAME);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate initProcessView fail errorCode:" + errorCode + "   errorMsg:" + errorMsg);
            }
        });
        if (processListener != null) {
            // The handler receives the same params object this class later changes in place.
            processListener.setLayoutParams(gameLayoutParams);
            processListener.setFlagState(TYPE_GAME,true);
        }
        // The listener is created once but added again on each successful pass through here;
        // removal happens in removeGameView, removeAllViews, onReleaseResource and destroy.
        registerScrollListener();
    }

    private void showGiftGame(final String url, final boolean visible, final long delayMs, final float ratio){
        if(giftGameShown) return;
        if(media == null) return;
        GIFT_GAME_CONTAINER_NAME = "GiftGame_"+delayMs;
        this.giftGravity = getUriQueryParam(url, "gravity");
        int h = DisplayUtils.getBottomLayoutHeight(activity);
        giftLayoutParams = createLayoutParams(url,navigationBarHeight,h,giftGravity);
        // The gift window's resting y is captured here so that scrolls can offset from it and
        // auto-scroll ends can snap back to it.
        giftRestY = giftLayoutParams.y;
        ProcessContainerManager.getInstance().createContainer(GIFT_GAME_CONTAINER_NAME, GameProcessContainer.class, giftLayoutParams, 0, h, new ProcessCallback() {

            @Override
            public void onSuccess(ProcessResult processResult) {
                giftGameShown = true;
                AppLog.debug(GIFT_GAME_CONTAINER_NAME,"GameDelegate initGiftGameProcessView success");
                reportGameShow(url,visible,delayMs,ratio,GIFT_GAME_CONTAINER_NAME);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                AppLog.debug(GIFT_GAME_CONTAINER_NAME,"GameDelegate initGiftGameProcessView fail errorCode:" + errorCode + "   errorMsg:" + errorMsg);
            }
        });
        if(processListener != null){
            processListener.setFlagState(TYPE_GIFT_GAME,true);
        }
        // Registered for each gift show, like the game scroll listener.
        registerGiftScrollListener();
    }

    private WindowManager.LayoutParams createLayoutParams(String url,int navigationBarH,int bottomH,String g){
        return createLayoutParamsWithOptions(url,navigationBarH,bottomH,g,false);
    }

    /**
     * Builds the window params from query values: "height" is a percent of the free height,
     * "reduceHeight" is in dp and is taken away from that free height, "ratio" is height divided
     * by width, and "overlay" is the dim amount. Each unparsable value becomes 0, which turns that
     * rule off. The free height is screenHeight minus the two heights passed in.
     */
    private WindowManager.LayoutParams createLayoutParamsWithOptions(String url,int navigationBarH,int bottomH,String g,boolean isFold){
        int availableHeight = screenHeight - navigationBarH - bottomH;
        String heightStr = getUriQueryParam(url, "height");
        String overlayStr = getUriQueryParam(url, "overlay");
        String depressHeightStr = getUriQueryParam(url, "reduceHeight");
        String ratioStr = getUriQueryParam(url, "ratio");
        int height = 0;
        if (!TextUtils.isEmpty(heightStr)) {
            try {
                height = Integer.parseInt(heightStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        float overlay = 0f;
        if (!TextUtils.isEmpty(overlayStr)) {
            try {
                overlay = Float.parseFloat(overlayStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int depressHeight = 0;
        if (!TextUtils.isEmpty(depressHeightStr)) {
            try {
                depressHeight = Integer.parseInt(depressHeightStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        float ratio = 0f;
        if (!TextUtils.isEmpty(ratioStr)) {
            try {
                ratio = Float.parseFloat(ratioStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Despite its name this holds pixels: the "reduceHeight" dp value converted for this
        // display.
        int height_dp = DisplayUtils.dp2px(activity, (float) depressHeight);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Fold params are half the screen width only while the overlay host reports isLive; in
        // every other case the window is full width.
        if(isFold){
            if(CoreProvider.getProvider().getOverlayHost().isLive()){
                layoutParams.width = (int) (DisplayUtils.getScreenWidth(activity) * 0.5f);//折叠屏展开宽度为屏幕宽度的0.5倍
            }else {
                layoutParams.width = DisplayUtils.getScreenWidth(activity);//折叠屏折叠宽度为屏幕宽度
            }
        }else {
            layoutParams.width = DisplayUtils.getScreenWidth(activity);
        }

        // With no height given, the window takes the video view's measured height, or failing that
        // 3/4 of its width, so a width of 1080 gives 810.
        if (height <= 0) {
            if(gameView != null){
                layoutParams.height = gameView.getMeasuredHeight();
            }else {
                layoutParams.height = layoutParams.width * 3 / 4;
            }
        } else {
            // Example: screen 2400, bar 100, bottom 300 gives 2000 free; reduceHeight 50 dp at
            // density 3 takes 150, leaving 1850; height 60 gives 1110. The cap applies only above
            // 100 percent. When nothing is left after the reduction, the height keeps the
            // constructor's value.
            if (availableHeight - height_dp > 0) {
                layoutParams.height = (int) ((height / 100.0f) * (availableHeight - height_dp));
                if(layoutParams.height > availableHeight){
                    layoutParams.height = availableHeight;
                }
            }
        }
        // A positive ratio overrides every height rule above: width 1080 and ratio 0.5 give 540.
        if (ratio > 0) {
            layoutParams.height = (int) (layoutParams.width * ratio);
        }
        layoutParams.x = 0;
        // "top" starts the window at the height passed in as the bar, "bottom" and "center" use y
        // 0 with their gravity, and empty or "video" uses the stored video y. Any other value
        // keeps the constructor defaults for y and gravity.
        if (!(TextUtils.isEmpty(g) || "video".equals(g))) {
            if ("top".equals(g)) {
                layoutParams.y = navigationBarH;
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            } else if ("bottom".equals(g)) {
                layoutParams.y = 0;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            } else if ("center".equals(g)) {
                layoutParams.y = 0;
                layoutParams.gravity = Gravity.CENTER | Gravity.LEFT;
            }
        } else {
            // For the bottom and gift paths this is whatever video y was last measured, possibly
            // the initial 0.
            layoutParams.y = viewLocation[1];
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        }
        // This runs after the gravity mapping, so unfolded tablet params always anchor
        // bottom-right whatever the URL says.
        if(isFold && CoreProvider.getProvider().getOverlayHost().isLive()){
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        layoutParams.dimAmount = overlay;
        // The window never takes focus, touches outside it go to the windows behind, and it is
        // told about outside touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Game and gift URLs also get windows that ignore touches and may extend past the screen
        // limits, with a different raw window type from the common web dialog windows.
        if(!WebDialogParams.isCommonWebDialogUrl(url)){
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.type = 1000;
        }else {
            layoutParams.type = 1002;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        if(view != null) {
            windowToken = this.view.getWindowToken();
        }
        layoutParams.token = windowToken;
        // The soft keyboard is kept hidden for these windows. Keyboard moves are handled by hand
        // in onKeyboardStateChange.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        return layoutParams;
    }

    private void registerScrollListener() {
        if (scrollListener == null) {
            // Created once and reused. Its switchingRoom, autoScrolling and scrollBlocked fields
            // are only written, never read, within this code.
            scrollListener = new ViewerScrollCallback() {
                private boolean switchingRoom;
                private boolean autoScrolling;
                private boolean scrollBlocked;

                @Override
                public void onScrollBegin(int switchType) {
                    super.onScrollBegin(switchType);
                    autoScrolling = false;
                    switchingRoom = false;
                    scrollBlocked = false;
                    // Gravity is copied at scroll start so the offset base stays fixed even if
                    // WebAttrChangeEvent changes gravity mid-scroll.
                    scrollGravity = gravity;
                }

                @Override
                public void onScroll(int direction, float y, float deltaMoveY, int totalScrollY, int incrementY) {
                    super.onScroll(direction, y, deltaMoveY, totalScrollY, incrementY);
                    // Only directions 1 and 16 move the window. Each incrementY adds to y, and the
                    // offset sent is y minus the resting y for the gravity: resting 300 and y 250
                    // send -50.
                    if ((direction == 1 || direction == 16) && gameLayoutParams != null) {
                        gameLayoutParams.y += incrementY;
                        if (TextUtils.isEmpty(scrollGravity) || "video".equals(scrollGravity)) {
                            updateGameViewPosition(0, gameLayoutParams.y - viewLocation[1]);
                        } else {
                            if ("top".equals(scrollGravity)) {
                                updateGameViewPosition(0, gameLayoutParams.y - (fullTop == 1 ? 0 : navigationBarHeight));
                            } else {
                                updateGameViewPosition(0, gameLayoutParams.y);
                            }
                        }
                    }
                }

                @Override
                public void onViewAutoScroll(float deltaY) {
                    super.onViewAutoScroll(deltaY);
                    if (gameLayoutParams != null) {
                        if (TextUtils.isEmpty(scrollGravity) || "video".equals(scrollGravity)) {
                            // A zero delta while already displaced by a screen height or more
                            // means the window is off-screen; it returns before any update so the
                            // window stays there.
                            if (deltaY == 0 && Math.abs(gameLayoutParams.y - viewLocation[1]) >= screenHeight) {
                                AppLog.debug(GAME_CONTAINER_NAME, "GameDelegate onViewAutoScroll return");
                                return;
                            }
                            // Auto-scroll sets y absolutely from the resting y plus deltaY, not by
                            // adding increments.
                            gameLayoutParams.y = viewLocation[1] + (int) deltaY;
                        } else {
                            if ("top".equals(scrollGravity)) {
                                if (deltaY == 0 && Math.abs(gameLayoutParams.y - (fullTop == 1 ? 0 : navigationBarHeight)) >= screenHeight) {
                                    AppLog.debug(GAME_CONTAINER_NAME, "GameDelegate onViewAutoScroll return");
                                    return;
                                }
                                gameLayoutParams.y = (fullTop == 1 ? 0 : navigationBarHeight) + (int) deltaY;
                            } else {
                                if (deltaY == 0 && Math.abs(gameLayoutParams.y) >= screenHeight) {
                                    AppLog.debug(GAME_CONTAINER_NAME, "GameDelegate onViewAutoScroll return");
                                    return;
                                }
                                gameLayoutParams.y = (int) deltaY;
                            }
                        }
                    }
                    // Reached even when gameLayoutParams is null; updateGameViewPosition itself
                    // checks that the game is shown.
                    updateGameViewPosition(0, (int) deltaY);
                }

                @Override
                public void onViewAutoScrollEnd() {
                    super.onViewAutoScrollEnd();
                    // After auto-scroll the video is measured again and the window snaps to its
                    // resting y for the current gravity.
                    adjustGamePosition();
                }

                // Has no @Override annotation here; it only records the switching flag.
                public void onMaybeSwitchRoom(boolean switchingRoom, boolean maybeSwitchRoom) {
                    this.switchingRoom = switchingRoom;
                }

                @Override
                public void onScrollEnd(int direction, float y, float deltaMoveY) {
                    super.onScrollEnd(direction, y, deltaMoveY);
                }

            };
        }
        ScrollInterceptorManager.getInstance().addScrollCallback(scrollListener);
    }

    private void registerGiftScrollListener() {
        if (giftScrollListener == null) {
            giftScrollListener = new ViewerScrollCallback() {

                @Override
                public void onScrollBegin(int switchType) {
                    super.onScrollBegin(switchType);
                    giftGravityBackup = giftGravity;
                }

                @Override
                public void onScroll(int direction, float y, float deltaMoveY, int totalScrollY, int incrementY) {
                    super.onScroll(direction, y, deltaMoveY, totalScrollY, incrementY);
                    // Same direction filter as the game listener; the offset is y minus giftRestY,
                    // so resting y 0 and y -120 send -120.
                    if ((direction == 1 || direction == 16) && giftLayoutParams != null) {
                        // The offset is relative to the gift window's resting y.
                        giftLayoutParams.y += incrementY;
                        updateGiftViewPosition(0, giftLayoutParams.y - giftRestY);
                    }
                }

                @Override
                public void onViewAutoScroll(float deltaY) {
                    super.onViewAutoScroll(deltaY);
                    if (giftLayoutParams != null) {
                        // Same off-screen rule as the game window, measured from giftRestY.
                        if (deltaY == 0 && Math.abs(giftLayoutParams.y - giftRestY) >= screenHeight) {
                            AppLog.debug(GIFT_GAME_CONTAINER_NAME, "GameDelegate onViewAutoScroll return");
                            return;
                        }
                        giftLayoutParams.y = giftRestY + (int) deltaY;
                    }
                    updateGiftViewPosition(0, (int) deltaY);
                }

                @Override
                public void onViewAutoScrollEnd() {
                    super.onViewAutoScrollEnd();
                    // The gift window always returns to its resting y after an auto-scroll, unlike
                    // the game window, which re-measures the video.
                    if (giftLayoutParams != null && giftLayoutParams.y != giftRestY) {
                        giftLayoutParams.y = giftRestY;
                        updateGiftViewPosition(0, 0);
                    }
                }


                @Override
                public void onScrollEnd(int direction, float y, float deltaMoveY) {
                    super.onScrollEnd(direction, y, deltaMoveY);
                }
            };
        }
        ScrollInterceptorManager.getInstance().addScrollCallback(giftScrollListener);
    }

    @Override
    public void onReset() {
        // Removes every shown window, then discards the splash APM metric if it is still running.
        removeAllViews();
        endSplashApm();
    }

    public void removeAll(){
        removeAllViews();
    }

    /**
     * For each shown type it clears the flag, unregisters that type's scroll callback (the bottom
     * game has none), removes the container and closes its report controller. When nothing is
     * shown it only clears the handler.
     */
    private void removeAllViews() {
        AppLog.debug(TAG,"GameDelegate removeAllView");
        // When nothing is shown this only clears the handler, dropping queued runnables, and
        // returns.
        if (!gameViewShown && !bottomGameShown && !giftGameShown) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        if (gameViewShown) {
            gameViewShown = false;
            if (scrollListener != null) {
                ScrollInterceptorManager.getInstance().removeScrollCallback(scrollListener);
            }
            ProcessContainerManager.getInstance().removeContainer(GAME_CONTAINER_NAME, null);
            if (gameReportHelper != null) {
                gameReportHelper.closeController(TYPE_GAME);
            }
        }
        if (bottomGameShown) {
            bottomGameShown = false;
            ProcessContainerManager.getInstance().removeContainer(BOTTOM_GAME_CONTAINER_NAME, null);
            if (gameReportHelper != null) {
                gameReportHelper.closeController(TYPE_BOTTOM_GAME);
            }
        }
        if (giftGameShown) {
            giftGameShown = false;
            if (giftScrollListener != null) {
                ScrollInterceptorManager.getInstance().removeScrollCallback(giftScrollListener);
            }
            ProcessContainerManager.getInstance().removeContainer(GIFT_GAME_CONTAINER_NAME, null);
            if (gameReportHelper != null) {
                gameReportHelper.closeController(TYPE_GIFT_GAME);
            }
        }
        // Drops pending posts, including a queued showGame or delayed position adjustment.
        handler.removeCallbacksAndMessages(null);
        // With gameView null, adjustGamePosition does nothing until the next game show.
        gameView = null;
    }

    /**
     * 摧毁游戏view
     */
    private void removeGameView() {
        AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate removeGameView");
        if (!gameViewShown) {
            return;
        }
        gameViewShown = false;
        if (scrollListener != null) {
            ScrollInterceptorManager.getInstance().removeScrollCallback(scrollListener);
        }
        ProcessContainerManager.getInstance().removeContainer(GAME_CONTAINER_NAME, null);
        if (gameReportHelper != null) {
            gameReportHelper.closeController(TYPE_GAME);
        }
        handler.removeCallbacksAndMessages(null);
        gameView = null;
    }

    //仅在底部布局高度不超过500时处理软键盘
    public void onKeyboardStateChange(boolean shown, int keyboardHeight, int bottomLayoutHeight) {
        // Ignored when the bottom layout is taller than 500 or the static cache says to ignore the
        // keyboard. Example: screen 2400, keyboard 900, bottom 300 leave 1200; a window at y 800
        // with height 600 overflows by 200, so y becomes 600 and its bottom edge meets 1200.
        if (bottomLayoutHeight <= 500 && !LiveRoomInOneStaticCache.shouldIgnoreKeyboard()) {
            this.keyboardShown = shown;
            AppLog.debug(TAG,"GameDelegate onKeyboardStateChange bottomLayoutHeight:"+bottomLayoutHeight+",keyboardHeight:"+keyboardHeight+",resource:"+getHostResources().getDimension(ResourceIds.DimenRes.keyboardDimen));
            availableHeight = screenHeight - keyboardHeight - bottomLayoutHeight;
            // Only "video" or empty and "top" game windows move with the keyboard. On hide they
            // return to their resting y: the video top, or 0 or the bar height by fullTop.
            if(gameLayoutParams != null && (TextUtils.isEmpty(gravity) || "video".equals(gravity))){
                if(shown){
                    int top = gameLayoutParams.y + gameLayoutParams.height - availableHeight;
                    AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate video onKeyboardStateChange before change mLayoutParams.y:"+gameLayoutParams.y+", mLayoutParams.height:"+gameLayoutParams.height);
                    if(top > 0){
                        gameLayoutParams.y = availableHeight - gameLayoutParams.height;
                        AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate video onKeyboardStateChange change mLayoutParams.y:"+gameLayoutParams.y);
                    }
                }else {
                    if(gameLayoutParams.y != viewLocation[1]){
                        gameLayoutParams.y = viewLocation[1];
                        AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate video onKeyboardStateChange reset mLayoutParams.y:"+gameLayoutParams.y);
                    }
                }
                ProcessContainerManager.getInstance().notifyKeyboardStateChanged(GAME_CONTAINER_NAME,shown,gameLayoutParams);
            }else if(gameLayoutParams != null && "top".equals(gravity)){
                int y = fullTop == 1 ? 0 : navigationBarHeight;
                if(shown){
                    int top = gameLayoutParams.y + gameLayoutParams.height - availableHeight;
                    AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate top onKeyboardStateChange before change mLayoutParams.y:"+gameLayoutParams.y+", mLayoutParams.height:"+gameLayoutParams.height);
                    if(top > 0){
                        gameLayoutParams.y = availableHeight - gameLayoutParams.height;
                        AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate top onKeyboardStateChange change mLayoutParams.y:"+gameLayoutParams.y);
                    }
                }else {
                    if(gameLayoutParams.y != y){
                        gameLayoutParams.y = y;
                        AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate top onKeyboardStateChange reset mLayoutParams.y:"+gameLayoutParams.y);
                    }
                }
                ProcessContainerManager.getInstance().notifyKeyboardStateChanged(GAME_CONTAINER_NAME,shown,gameLayoutParams);
            }

            // Only a "center" gift window moves. Its y is an offset from the centered spot, so its
            // top is y + (screen - height) / 2: screen 2400, height 800 and y 0 span 800 to 1600;
            // 1200 free gives an overflow of 400, so y becomes -400.
            if(giftLayoutParams != null && "center".equals(giftGravity)){
                if(shown){
                    int top = giftLayoutParams.y + (screenHeight - giftLayoutParams.height)/2 + giftLayoutParams.height - availableHeight;
                    AppLog.debug(GIFT_GAME_CONTAINER_NAME,"GameDelegate center onKeyboardStateChange before change mLayoutParams.y:"+giftLayoutParams.y+", mLayoutParams.height:"+giftLayoutParams.height);
                    if(top > 0){
                        giftLayoutParams.y = availableHeight - giftLayoutParams.height - (screenHeight - giftLayoutParams.height)/2;
                        AppLog.debug(GIFT_GAME_CONTAINER_NAME,"GameDelegate center onKeyboardStateChange change mLayoutParams.y:"+giftLayoutParams.y);
                    }
                }else {
                    if(giftLayoutParams.y != 0){
                        giftLayoutParams.y = 0;
                        AppLog.debug(GIFT_GAME_CONTAINER_NAME,"GameDelegate center onKeyboardStateChange reset mLayoutParams.y:"+giftLayoutParams.y);
                    }
                }
                ProcessContainerManager.getInstance().notifyKeyboardStateChanged(GIFT_GAME_CONTAINER_NAME,shown,giftLayoutParams);
            }
        }
    }

    public void onEventMainThread(WebHeightChangeEvent event) {
        // Re-applies the keyboard fit with the availableHeight stored by the last keyboard change.
        // Only the sign of event.height matters, and nothing is sent if no overflow remains.
        if (event != null && event.height > 0 && keyboardShown) {
            if(gameLayoutParams != null && (TextUtils.isEmpty(gravity) || "video".equals(gravity) || "top".equals(gravity))){
                int top = gameLayoutParams.y + gameLayoutParams.height - availableHeight;
                AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate RemoteWebHeightChangeEvent before change mLayoutParams.y:"+gameLayoutParams.y+", mLayoutParams.height:"+gameLayoutParams.height);
                if(top > 0){
                    gameLayoutParams.y = availableHeight - gameLayoutParams.height;
                    AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate RemoteWebHeightChangeEvent change mLayoutParams.y:"+gameLayoutParams.y);
                    ProcessContainerManager.getInstance().notifyKeyboardStateChanged(GAME_CONTAINER_NAME,true,gameLayoutParams);
                }
            }

            if(giftLayoutParams != null && "center".equals(giftGravity)){
                int top = giftLayoutParams.y + giftLayoutParams.height - availableHeight;
                AppLog.debug(GIFT_GAME_CONTAINER_NAME,"GameDelegate RemoteWebHeightChangeEvent before change mLayoutParams.y:"+giftLayoutParams.y+", mLayoutParams.height:"+giftLayoutParams.height);
                if(top > 0){
                    giftLayoutParams.y = availableHeight - giftLayoutParams.height;
                    // Gravity switches to top-left so this absolute y needs no centering term; a
                    // disabled ToggleStateEvent later restores center gravity and y 0.
                    giftLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    AppLog.debug(GIFT_GAME_CONTAINER_NAME,"GameDelegate RemoteWebHeightChangeEvent change mLayoutParams.y:"+giftLayoutParams.y);
                    ProcessContainerManager.getInstance().notifyKeyboardStateChanged(GIFT_GAME_CONTAINER_NAME,true,giftLayoutParams);
                }
            }
        }
    }

    public void onEventMainThread(WebAttrChangeEvent event) {
        if (event == null) return;
        // Only the gravity used for later keyboard, scroll and adjust decisions changes; the
        // current window params are left as they are.
        gravity = event.attrName;
    }

    public void onEventMainThread(ToggleStateEvent event) {
        if (LiveRoomInOneStaticCache.shouldIgnoreKeyboard()) {
            return;
        }
        if(isActivityUnavailable()){
            return;
        }
        // Only a disabled event is handled; it returns the windows to their resting y.
        // keyboardShown is cleared only inside the two game branches, so it stays set when the
        // game has another gravity or no params.
        if (event != null && !event.enabled) {
            if( gameLayoutParams != null && (TextUtils.isEmpty(gravity) || "video".equals(gravity))){
                this.keyboardShown = event.enabled;
                if(gameLayoutParams.y != viewLocation[1]){
                    gameLayoutParams.y = viewLocation[1];
                    AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate onKeyboardStateChange reset mLayoutParams.y:"+gameLayoutParams.y);
                    ProcessContainerManager.getInstance().notifyKeyboardStateChanged(GAME_CONTAINER_NAME,false,gameLayoutParams);
                }
            }else if(gameLayoutParams != null && "top".equals(gravity)){
                int y = fullTop == 1 ? 0 : navigationBarHeight;
                this.keyboardShown = event.enabled;
                if(gameLayoutParams.y != y){
                    gameLayoutParams.y = y;
                    AppLog.debug(GAME_CONTAINER_NAME,"GameDelegate onKeyboardStateChange reset mLayoutParams.y:"+gameLayoutParams.y);
                    ProcessContainerManager.getInstance().notifyKeyboardStateChanged(GAME_CONTAINER_NAME,false,gameLayoutParams);
                }
            }

            if( giftLayoutParams != null && "center".equals(giftGravity)){
                if(giftLayoutParams.y != 0){
                    giftLayoutParams.y = 0;
                    giftLayoutParams.gravity = Gravity.CENTER | Gravity.LEFT;
                    AppLog.debug(GIFT_GAME_CONTAINER_NAME,"GameDelegate onKeyboardStateChange reset mLayoutParams.y:"+giftLayoutParams.y);
                    ProcessContainerManager.getInstance().notifyKeyboardStateChanged(GIFT_GAME_CONTAINER_NAME,false,giftLayoutParams);
                }
            }
        }
    }

    public void onHorizontalScroll(int type,float deltaMoveX, int totalX) {
        if (gameLayoutParams != null) {
            // The window moves opposite to the total horizontal scroll: totalX 300 gives x -300,
            // and x is passed as the left offset with no vertical offset.
            gameLayoutParams.x = -(totalX);
            updateGameViewPosition(gameLayoutParams.x, 0);
        }

        if (giftLayoutParams != null) {
            giftLayoutParams.x = -totalX;
            updateGiftViewPosition(giftLayoutParams.x, 0);
        }
    }

    private void updateGameViewPosition(int viewOriLeft, int viewOriTop) {
        if (!gameViewShown) return;
        // The game container's base y is the video top, while the gift container below uses 0.
        ProcessContainerManager.getInstance().updateContainerPosition(GAME_CONTAINER_NAME, viewOriLeft, viewOriTop, viewLocation[1]);
    }

    private void updateGiftViewPosition(int viewOriLeft, int viewOriTop) {
        if (!giftGameShown) return;
        ProcessContainerManager.getInstance().updateContainerPosition(GIFT_GAME_CONTAINER_NAME, viewOriLeft, viewOriTop, 0);
    }

    private void updateGameLayout(WindowManager.LayoutParams params) {
        if (!gameViewShown || params == null) {
            return;
        }
        // Used for fullscreen switches; does nothing until the game container exists.
        ProcessContainerManager.getInstance().updateContainerLayoutByOrientation(GAME_CONTAINER_NAME, params);
    }

    public void onEventMainThread(GetCommonWebUrlEvent event){
        if(isActivityUnavailable()){
            return;
        }
        // Ignored while stopped unless forceLoad is set, and only cross-process URLs open a
        // window. delayMs is fixed at 1, so container names become "Game_1" and so on, with
        // visible false and ratio 0.
        if(event == null || TextUtils.isEmpty(event.url) || (stopped && !event.forceLoad)) return;
        if(WebDialogParams.isCrossProcessUrl(event.url)){
            if(event.params != null){
                fromSplash = event.params.fromSplash;
            }
            showGame(event.url,false,1,0.0f);
        }
    }

    @Override
    public void destroy() {
        // Unregisters the process handler, resets its flags, removes both scroll callbacks, drops
        // pending posts, and closes and releases the report dispatcher before ending the splash
        // metric.
        super.destroy();
        AppLog.debug(TAG,"GameContainer onDestroy");
        if(processListener != null){
            ProcessManager.getInstance().removeHandler(processListener);
        }
        if (processListener != null) {
            processListener.resetFlags();
        }
        if (scrollListener != null) {
            ScrollInterceptorManager.getInstance().removeScrollCallback(scrollListener);
        }
        if (giftScrollListener != null) {
            ScrollInterceptorManager.getInstance().removeScrollCallback(giftScrollListener);
        }
        gameView = null;
        handler.removeCallbacksAndMessages(null);
        if(gameReportHelper != null) {
            gameReportHelper.closeAll();
            gameReportHelper = null;
        }
        endSplashApm();
    }

    private void endSplashApm(){
        // The metric is discarded only if it is still running; otherwise fromSplash stays true for
        // onShowUrl to use.
        if(fromSplash && ApmDataEnum.APM_SPLASH_ENTER_ROOM_PULL_H5_CONSUME.isRunning()){
            ApmDataEnum.APM_SPLASH_ENTER_ROOM_PULL_H5_CONSUME.remove();
            fromSplash = false;
        }
    }

    public void setRoomListener(RoomTimeoutProvider roomListener) {
        this.roomListener = roomListener;
    }

    /**
     * Packs the input result into JSON and dispatches it to the game process with the event's cmd
     * and callback. If building the JSON throws, it logs and nothing is dispatched.
     */
    public void onEventMainThread(H5InputResEvent event){
        if(event == null) return;
        JSONObject jsonData = new JSONObject( );
        try{
            jsonData.put("input", event.input);
            jsonData.put("wordCount", event.wordCount);
            jsonData.put("msgType", event.msgType);
            jsonData.put("cmd", event.cmd);
            JSCallbackEntity entity = new JSCallbackEntity(event.cmd,jsonData.toString(),event.callBack);
            GamePkProcessor.dispatch(entity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void adjustGamePosition(){
        // Needs a shown game, a stored video view and params, and no blocked scroll. It measures
        // the video again with the same tab-icon rule as showGameProcess, then snaps y to the
        // resting value for the gravity and sends a zero offset only if y changed.
        if(!gameViewShown || gameView == null || gameLayoutParams == null) return;
        if(ScrollInterceptorManager.getInstance().isScrollBlocked()) return;
        if(roomListener != null){
            GamePkProcessor.setRequestTimeout(roomListener.isRequestTimeout());
        }
        gameView.getLocationOnScreen(viewLocation);
        if (viewLocation[1] >= -1 && viewLocation[1] < 5) {
            try {
                View tabIconView = view.findViewById(LiveRoomIconHelper.getTabIconRes());
                if (tabIconView != null) {
                    tabIconView.getLocationOnScreen(viewLocation);
                    viewLocation[1] += tabIconView.getMeasuredHeight() + DisplayUtils.dp2px(activity, 7.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(TextUtils.isEmpty(gravity) || "video".equals(gravity)){
            if(gameLayoutParams.y != viewLocation[1]){
                gameLayoutParams.y = viewLocation[1];
                updateGameViewPosition(0, 0);
            }
        }else if("top".equals(gravity)){
            int y = fullTop == 1 ? 0 : navigationBarHeight;
            if(gameLayoutParams.y != y){
                gameLayoutParams.y = y;
                updateGameViewPosition(0, 0);
            }
        }else {
            if(gameLayoutParams.y != 0){
                gameLayoutParams.y = 0;
                updateGameViewPosition(0, 0);
            }
        }
    }

    public void onEventMainThread(ConnectionEvent event){
        if(event == null) return;
        // The 100 ms delay lets layout settle after the connection change; any
        // removeCallbacksAndMessages call in between cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustGamePosition();
            }
        },100);
    }

    public void onEventMainThread(SelectionEvent event) {
        if (event != null) {
            adjustGamePosition();
        }
    }

    @Override
    public void onShowUrl(String url) {
        // The splash metric ends before the stopped check, so the first URL shown after a splash
        // is recorded even while stopped.
        if(fromSplash){
            ApmDataEnum.APM_SPLASH_ENTER_ROOM_PULL_H5_CONSUME.addParams("tab",String.valueOf(0));
            ApmDataEnum.APM_SPLASH_ENTER_ROOM_PULL_H5_CONSUME.end();
            fromSplash = false;
        }
        if (isActivityUnavailable() || stopped) {
            return;
        }
        if(TextUtils.isEmpty(url)) return;
        // The report dispatcher is created lazily, and only when reporting is enabled both for
        // this instance and in GameReportConfig.
        if (!reportDisabled && GameReportConfig.isStatisticsEnabled()) {
            if (gameReportHelper == null) {
                gameReportHelper = new H5ReportDispatcher();
            }
            gameReportHelper.dispatchUrl(url);
        }
    }

    @Override
    public void onReleaseResource(int flag) {
        // Called when the game process gives up a window of the given type. Only local state and
        // the report controller are updated, with no ProcessContainerManager call. A type that is
        // not shown returns before the handler is cleared, while an unknown flag goes straight to
        // the handler clear.
        if (flag == TYPE_BOTTOM_GAME) {
            if (bottomGameShown == false) return;
            bottomGameShown = false;
            if (gameReportHelper != null) {
                gameReportHelper.closeController(TYPE_BOTTOM_GAME);
            }
        } else if (flag == TYPE_GAME) {
            if (!gameViewShown) {
                return;
            }
            gameViewShown = false;
            if (scrollListener != null) {
                ScrollInterceptorManager.getInstance().removeScrollCallback(scrollListener);
            }
            if (gameReportHelper != null) {
                gameReportHelper.closeController(TYPE_GAME);
            }
        } else if (flag == TYPE_GIFT_GAME) {
            if (!giftGameShown) {
                return;
            }
            giftGameShown = false;
            if (giftScrollListener != null) {
                ScrollInterceptorManager.getInstance().removeScrollCallback(giftScrollListener);
            }
            if (gameReportHelper != null) {
                gameReportHelper.closeController(TYPE_GIFT_GAME);
            }
        }
        handler.removeCallbacksAndMessages(null);
        endSplashApm();
    }

    @Override
    public void onCompensateSendEvent(MotionEvent start,MotionEvent end) {
        // Both events are needed and a view must have been bound. They are queued as start then
        // end and dispatched together through the touch interceptor.
        if(gameEventHandler != null && start != null && end != null){
            gameEventHandler.addTouchEvent(start);
            gameEventHandler.addTouchEvent(end);
            gameEventHandler.dispatchTouchEvents();
        }
    }
}
