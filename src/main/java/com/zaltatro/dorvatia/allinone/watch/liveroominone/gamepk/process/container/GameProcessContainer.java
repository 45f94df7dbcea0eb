/*
 * Hosts an H5 game page in a floating widget window and relays traffic between that page and the
 * main process. Page commands reach jsCallback. Layout, height, ready and top-offset commands are
 * posted to the main-looper handler and handled here. Command 611 goes to shareLargeImage. Other
 * commands that GameCommandFilter accepts are forwarded to the main process. Host events reach
 * handleAction, which sets the height limit, starts loadUrl, plays the star animation or passes
 * script callbacks into the page. loadUrl arms a timeout; page-ready, page error or timeout then
 * settle the loading, error and web views and report load metrics. Layout requests write into the
 * shared fastGiftInfo params and apply them to touchView through pendantView on a posted runnable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.container;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.container.widget.ProcessTouchEventView;
import com.zaltatro.dorvatia.allinone.base.process.container.widget.WidgetContainer;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.browser.BrowserView;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.MakeVideoCoverClipFirstFrameTask;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.ShareImageBridge;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.bridge.GameContainerDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity.JSCallbackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.helper.GameCommandFilter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.helper.GameProcessHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget container that hosts a game H5 page. It forwards supported page commands through
 * ProcessManager, applies layout and height requests to the pendant view, and tracks page load with a
 * timeout.
 */
public class GameProcessContainer extends WidgetContainer implements MakeVideoCoverClipFirstFrameTask.GiftListener {
    private static final String TAG = "GameProcessContainer";
    /**
     * Created in bindWebView and set to null in onRelease, so every later use checks it for null
     * first.
     */
    private BrowserView webContainer;
    /**
     * The page's web view: showing or hiding it reveals or covers the page, and it supplies the
     * touch events forwarded for command 10255.
     */
    private FAWebView webView;
    /**
     * The spinner view; its visibility is toggled by showLoading and hideLoading.
     */
    private View loadingView;
    /**
     * Shown after a timeout or page error when the page is not a common web dialog; a tap on it
     * reloads the stored url.
     */
    private View errorView;
    private View rootView;
    private ImageView starAnimView;
    /**
     * Replaced each time showStarAnim accepts an event; this container is set as its listener.
     */
    private MakeVideoCoverClipFirstFrameTask starAnimator;
    /** The page's anchor: "video" (below the room's video top) or "top"; from its url, then its layout commands. */
    private String gravity;
    /** 1 when a "top" page starts at the very top of the screen, above the navigation bar offset. */
    private int fullTop;
    /** Height the page's url asks to keep free below it. */
    private int reduceHeight;
    /** Screen y of the room's video top, as the room created or moved the container with. */
    private int topOffset;
    /** Height of the room's bottom bar, as the room created the container with. */
    private int bottomHeight;
    /** Where a "top" page starts unless fullTop is 1: below the navigation bar, as the room lays it out. */
    private int offsetTop = DisplayUtils.getNavigationBarHeight(context);
    /**
     * The url last passed to loadUrl; the error-view retry, the close report and the load metrics
     * reuse it.
     */
    private String url;
    /**
     * Delay of the timeout message that loadUrl arms: 60 * 1000 = 60,000 ms.
     */
    private long loadTimeoutMillis = 60 * 1000;
    /**
     * Holds destroyByBack from the latest layout command; when it is 1, the back key releases the
     * container.
     */
    private int displayMode = 0;
    /**
     * Set by loadUrl from the url's classification; at most one of this and giftGame is true.
     * Together they choose the release type in onRelease, and a true value here lets outside taps
     * and the back key close the container.
     */
    private boolean commonWebDialog = false;
    private boolean giftGame = false;
    /**
     * Runs on the main looper. What 1 is the load timeout. What 2 carries an H5Command from
     * handleControlInfo. What 3 carries the JSON from code 1 of onCodeWithJson. What 4 releases
     * the container.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    handleLoadTimeout();
                    break;
                case 2:
                    if (msg.obj instanceof H5Command) {
                        dispatchControlInfo((H5Command) msg.obj);
                    }
                    break;
                case 3:
                    // The same JSON is applied first as a layout command and then as page-ready,
                    // so the window is sized before the web view is shown.
                    if (msg.obj instanceof JSONObject) {
                        handleLayoutCommand((JSONObject) msg.obj);
                        handleLoadSuccess((JSONObject) msg.obj);
                    }
                    break;
                case 4:
                    // Any code other than 1 from onCodeWithJson lands here and closes the
                    // container.
                    onRelease(null);
                    break;
            }
        }
    };
    /**
     * Receives each command the page sends and decides whether it is handled here, shared,
     * forwarded or dropped.
     */
    private BrowserView.CommandCallback jsCallback = new BrowserView.CommandCallback() {
        @Override
        public void onCommand(H5Command h5Command, final String commandParams) {
            // Control commands are handled locally and return true, so they are never forwarded to
            // the main process.
            if (handleControlInfo(h5Command))
                return;

            // Commands that GameCommandFilter does not accept are dropped without any reply to the
            // page.
            if (!GameCommandFilter.isSupported(h5Command.getCmd())) {
                return;
            }
            // Command 611 goes through shareLargeImage, which decodes the image itself and hands
            // it over by binder. Every other accepted command is sent as its raw params string to
            // the main process under ACTION_KEY_REMOTE_GAME_H5_CMD.
            if (h5Command.getCmd() == 611) {
                shareLargeImage(commandParams);
            } else {
                // 将h5命令传到外层
                ProcessManager.newCall(ProcessType.MAIN, "ACTION_KEY_REMOTE_GAME_H5_CMD")
                        .put("PARAM_KEY_GAME_H5_JS_CMD", commandParams).send(new ProcessCallback<JSCallbackEntity>() {
                    // A failed send is only logged, and onSuccess ignores its result, so the page
                    // gets no reply from this call.
                    @Override
                    public void onFail(int errorCode, String error) {
                        Log.e(TAG, "send msg fial. i: " + errorCode + ", error: " + error);
                    }

                    @Override
                    public void onSuccess(ProcessResult<JSCallbackEntity> result) {
                    }
                });
            }
        }
    };
    /**
     * Browser-level callbacks: status queries, JSON result codes, page errors, back and close.
     */
    private CommandHandler webViewCallback = new CommandHandler() {
        @Override
        public String getName() {
            // Builds {"status":...,"url":...}. Status is "show" while touchView is visible, else
            // "loading" while a load is pending, else "hide". The url is added only when the host
            // view exists, and a JSONException yields an empty string.
            try {
                JSONObject jsonObject = new JSONObject();
                String status = "hide";
                if (null != touchView && touchView.getVisibility() == View.VISIBLE) {
                    status = "show";
                } else if (loading) {
                    status = "loading";
                }
                jsonObject.put("status", status);
                if (null != webContainer && webContainer.getWebViewHost() != null) {
                    jsonObject.put("url", webContainer.getWebViewHost().getUrl());
                }
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public void onCodeWithJson(int code, JSONObject jsonStr) {
            super.onCodeWithJson(code, jsonStr);
            // After a timeout, and after a page error (which sets the same flag), late result
            // codes are ignored, so a page already marked failed is not shown.
            if (loadTimedOut) {
                AppLog.debug(TAG, "timeout, not handle control info");
                return;
            }
            // Posts to the handler so the layout or release work runs on the main looper.
            if (code == 1) {
                handler.sendMessage(handler.obtainMessage(3, jsonStr));
            } else {
                handler.sendMessage(handler.obtainMessage(4));
            }
        }

        @Override
        public void onCode(int errorCode) {
            super.onCode(errorCode);
            AppLog.error(TAG, "onPageError: " + errorCode);
            // Any error code is treated as a failed load.
            handleLoadError(errorCode);
        }

        @Override
        public void onBack() {
            super.onBack();
        }

        @Override
        public void onClose() {
            super.onClose();
            // The host's current url wins over the stored one, so the close report names the page
            // actually open; the stored url is used only when the container or host is gone.
            String url = GameProcessContainer.this.url;
            if (webContainer != null && webContainer.getWebViewHost() != null) {
                url = webContainer.getWebViewHost().getUrl();
            }
            GameProcessHelper.onWebClose(url);
        }
    };

    /**
     * True from loadUrl until success, timeout or error; read by getName and onShow.
     */
    private boolean loading;
    private boolean loadSucceeded;
    /**
     * Set on timeout and on page error, and cleared by loadUrl and by success. While it is set,
     * page-ready commands and JSON result codes are ignored.
     */
    private boolean loadTimedOut;
    /**
     * When true, loadUrl skips the spinner because the star animation is on screen; onShow clears
     * it.
     */
    private boolean starAnimShown = false;
    private int screenWidth = DisplayUtils.getScreenWidth(context);
    /**
     * Three quarters of the screen width when the container is built, e.g. 1080 gives 810. It is
     * reported when a layout command hides the container.
     */
    private int defaultMaxHeight = screenWidth * 3 / 4;
    /**
     * Zero until a host event sets it or getMaxWebHeight fills in its default.
     */
    private int maxWebHeight;

    /**
     * The page's height is a percentage of the max web height. The reply under 10095 is 1 when the
     * size was stored and 0 when the window is not ready. A missing key or a parse exception sends
     * no reply.
     */
    private void handleSetHeight(JSONObject jsonStr) {
        try {
            if (jsonStr != null && jsonStr.has("height")) {
                int height = convertRatioToHeight(jsonStr.getDouble("height"));
                boolean result = updateLayoutSize(null, height);
                notifyWeb(10095, "{\"result\":" + (result ? 1 : 0) + "}");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Missing keys fall back to gravity "video" and display 0, and any display other than 1 closes
     * the container. So a command without "display" hides the page. Height is a percentage of the
     * usable screen height; width is a percentage of the screen width.
     */
    private void handleLayoutCommand(JSONObject info) {
        if (info != null) {
            try {
                String gravity = "video";
                Integer width = null;
                Integer height = null;
                Double ratio = null;
                int display = 0;
                int destroyByBack = 0;
                if (info.has("gravity")) {
                    gravity = info.getString("gravity");
                }
                if (info.has("height")) {
                    height = ratioToHeight(info.getDouble("height"), true);
                }
                if (info.has("width")) {
                    width = convertRatioToWidth(info.getDouble("width"));
                }
                if (info.has("display")) {
                    display = info.getInt("display");
                }
                if (info.has("ratio")) {
                    ratio = info.getDouble("ratio");
                }
                if (info.has("destroyByBack")) {
                    destroyByBack = info.getInt("destroyByBack");
                }
                /**
                 * gravity:
                 video:视频区域为基准
                 top:从顶部排列

                 display：
                 1显示，其他值关闭容器

                 ratio:
                 如果值不是0，按W自动计算H，会优先于height。
                 */
                boolean result = updateLayoutParams(width, height, gravity, display, ratio, destroyByBack);
                // The reply carries 1 when the values were stored. A malformed field throws before
                // this line, so no reply is sent.
                notifyWeb(10208, "{\"result\":" + (result ? 1 : 0) + "}");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does nothing after release, because onRelease sets webContainer to null.
     */
    private void notifyWeb(int serviceCmd, String message) {
        if (null != webContainer) {
            webContainer.callbackResult(serviceCmd, message);
        }
    }

    /**
     * Percentage of the max web height, clamped to [0, max]. With a max of 1770: 50 gives 885, 150
     * gives 1770, and -10 gives -177, which becomes 0.
     */
    private int convertRatioToHeight(double ratio) {
        int maxWebHeight = getMaxWebHeight();
        int realHeight = (int) (maxWebHeight * ratio / 100);
        if (realHeight < 0) {
            realHeight = 0;
        } else if (realHeight > maxWebHeight) {
            realHeight = maxWebHeight;
        }
        return realHeight;
    }


    /**
     * Percentage of the screen width, clamped to [0, max]. The max is halved when the window
     * gravity is 85 and the overlay host is live. With a width of 1080, a ratio of 80 gives 864,
     * or 432 against the halved max of 540.
     */
    private int convertRatioToWidth(double ratio) {
        int maxW = DisplayUtils.getScreenWidth(context);
        if (null != fastGiftInfo
                && fastGiftInfo.gravity == 85 && CoreProvider.getProvider().getOverlayHost().isLive()) {
            AppLog.debug("room_act_h5", "GameProcessContainer: convertRatio2RealWidth: 折叠屏展开");
            maxW = (int) (DisplayUtils.getScreenWidth(context) * 0.5f);
        }
        int realWidth = (int) (maxW * ratio / 100);
        if (realWidth < 0) {
            realWidth = 0;
        } else if (realWidth > maxW) {
            realWidth = maxW;
        }
        return realWidth;
    }

    @Override
    protected boolean isFullScreenMode() {
        // True only when the current window params carry FLAG_FULLSCREEN.
        return fastGiftInfo != null && (fastGiftInfo.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * @param ratio     0~100
     * @param positive  true: relative to the usable screen height; false: relative to the max web height
     */
    private int ratioToHeight(double ratio, boolean positive) {
        int res = 0;
        // Usable height is the screen height minus the top offset (0 when fullTop is 1),
        // bottomHeight and reduceHeight. For example 2340 - 80 - 120 - 0 = 2140, so 50 gives 1070.
        // Negative results give 0, and results above the limit are clamped to it.
        int offset = fullTop == 1 ? 0 : offsetTop;
        int sh = DisplayUtils.getScreenHeight(context) - offset - bottomHeight - reduceHeight;
        if (!positive) {
            sh = getMaxWebHeight();
        }
        int targetHeight = (int) (ratio * sh / 100.0);
        if (targetHeight >= 0) {
            res = targetHeight > sh ? sh : targetHeight;
        }
        return res;
    }

    /**
     * A non-positive value is replaced by the screen height minus 150dp. Setting 0 through
     * ACTION_KEY_SET_MAX_H5_HEIGHT therefore brings this default back on the next call.
     */
    private int getMaxWebHeight() {
        if (maxWebHeight <= 0) {
            maxWebHeight = DisplayUtils.getScreenHeight(context) - DisplayUtils.dip2px(context, 150.0F);
        }
        return maxWebHeight;
    }

    /**
     * Returns true for the five control codes, so jsCallback stops there. 10255 runs at once on
     * the calling thread, and the others are posted as message 2. A 10093 that arrives after a
     * timeout is still consumed, but it is dropped.
     */
    private boolean handleControlInfo(H5Command h5Command) {
        if (h5Command == null) {
            return false;
        }
        int cmd = h5Command.getCmd();
        switch (cmd) {
            case 10255: // touch area
                if (null != webView) {
                    GameProcessHelper.onAddTouch(
                            webView.obtainTouchEvent(0),
                            webView.obtainTouchEvent(1));
                }
                break;
            case 10095: // set height
            case 10208: // layout
            case 10252: // top offset
                handler.sendMessage(handler.obtainMessage(2, h5Command));
                break;
            case 10093: // page ready
                if (loadTimedOut) {
                    AppLog.debug(TAG, "timeout, not handle control info");
                } else {
                    handler.sendMessage(handler.obtainMessage(2, h5Command));
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Runs on the main looper. 10093 checks loadTimedOut again because the timeout may fire
     * between posting and running.
     */
    private void dispatchControlInfo(H5Command h5Command) {
        if (h5Command == null)
            return;
        JSONObject data = h5Command.getContent();
        int cmd = h5Command.getCmd();
        switch (cmd) {
            case 10093: // page ready
                if (loadTimedOut) {
                    AppLog.debug(TAG, "timeout, not handle control info");
                } else {
                    handleLoadSuccess(data);
                }
                break;
            case 10208: // layout
                handleLayoutCommand(data);
                break;
            case 10252: // top offset
                // Replies with the stored video top, e.g. {"topOffset":300}.
                JSONObject padding = new JSONObject();
                try {
                    padding.put("topOffset", topOffset);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyWeb(10252, padding.toString());
                break;

            case 10095: // set height
                handleSetHeight(data);
                break;
        }
    }

    /**
     * Inflates the layout and attaches a new browser view through bindWebView before looking up
     * the child views.
     */
    private ViewGroup createRootView() {
        Logger.debug("ProcessContainerManager", "VideoRegionProcessContainer createRootView");
        View rootView = LayoutInflater.from(context).inflate(AppResources.layout.fa_game_process_container, null);
        bindWebView(rootView);
        starAnimView = (ImageView) rootView.findViewById(AppResources.id.star_anim_view);
        webView = (FAWebView) rootView.findViewById(AppResources.id.web_view);
        loadingView = rootView.findViewById(AppResources.id.loading_view);
        errorView = rootView.findViewById(AppResources.id.error_view);
        // A tap retries the stored url, which re-arms the timeout and shows the spinner again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(url);
            }
        });
        return (ViewGroup) rootView;
    }

    @Override
    protected void bindTouchListener(ProcessEvent event) {
        super.bindTouchListener(event);
        // The video top and bottom bar height are taken from the event when present; missing keys
        // keep the values already held.
        if (event != null && event.getBundle().containsKey("PARAM_KEY_CONTAINER_PLAYER_SCREEN_LOCATION_Y")) {
            topOffset = event.getInt("PARAM_KEY_CONTAINER_PLAYER_SCREEN_LOCATION_Y");
        }
        if (event != null && event.getBundle().containsKey("PARAM_KEY_CONTAINER_NAVIGATION_HEIGHT")) {
            bottomHeight = event.getInt("PARAM_KEY_CONTAINER_NAVIGATION_HEIGHT");
        }
        if (touchView == null) {
            return;
        }
        touchView.setTouchListener(new ProcessTouchEventView.TouchEventListener() {

            @Override
            public void onTouch(MotionEvent event) {
                // Touches are ignored until the window params, pendant view and touch view all
                // exist.
                if (fastGiftInfo == null || pendantView == null || touchView == null) {
                    return;
                }
                // ACTION_OUTSIDE sets bit 8 on the layout flags, and
                // it closes a common web dialog.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // The bit is set only once, so updateViewLayout does not run on every outside
                    // event.
                    if ((fastGiftInfo.flags & 8) != 8) {
                        fastGiftInfo.flags |= 8;
                        pendantView.updateViewLayout(touchView, fastGiftInfo);
                    }

                    if (commonWebDialog) {
                        hideLoading();
                        onRelease(null);
                    }
                } else {
                    if ((fastGiftInfo.flags & 8) == 8) {
                        // XOR clears the bit here because the check above proved it was set.
                        fastGiftInfo.flags ^= 8;
                        pendantView.updateViewLayout(touchView, fastGiftInfo);
                        //根据Event.getAction() == 4  来判断，之前触摸到了webview 这里还原webview 的焦点
                        if (commonWebDialog && webView != null) {
                            webView.requestFocus();
                        }
                    }

                    // notify the host process of the touch-up
                    if (!commonWebDialog && event.getAction() == MotionEvent.ACTION_UP) {
                        // Only non-dialog containers report a touch-up; the call passes a null
                        // callback, so no reply is awaited.
                        ProcessManager.newCall(ProcessType.MAIN, "ACTION_KEY_UP").send((ProcessCallback) null);
                    }
                }
            }

            @Override
            public void onKey(KeyEvent event) {
                // On back-key down the container closes only when the last layout command set
                // destroyByBack to 1 or the page is a common web dialog; otherwise the key does
                // nothing here.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (displayMode == 1 || commonWebDialog) {
                        AppLog.debug(TAG, "dispatchKeyEvent KEYCODE_BACK");
                        hideLoading();
                        onRelease(null);
                    }
                }
            }
        });
    }

    @Override
    protected void onRelease(ProcessEvent event) {
        handler.removeMessages(1);  //clear old timeout task.
        // The handlers are detached before close so no page callback reaches a released container.
        // Nulling the field turns later commands and notifyWeb into no-ops.
        if (webContainer != null) {
            webContainer.setCommandHandler(null, null);
            webContainer.close();
            webContainer = null;
        }
        // The release type follows the classification made by the last loadUrl.
        if (commonWebDialog) {
            GameProcessHelper.onContainerRelease(GameContainerDelegate.TYPE_BOTTOM_GAME);
        } else if (giftGame) {
            GameProcessHelper.onContainerRelease(GameContainerDelegate.TYPE_GIFT_GAME);
        } else {
            GameProcessHelper.onContainerRelease(GameContainerDelegate.TYPE_GAME);
        }
        super.onRelease(event);
    }

    private void bindWebView(View rootView) {
        // When the created object is not a View it is never added to the layout, but its command
        // handlers are still set.
        webContainer = AdapterRegistry.getInstance().createBrowserView(context);
        webContainer.setCommandHandler(webViewCallback, jsCallback);
        View container = rootView.findViewById(AppResources.id.web_container);
        if (container instanceof ViewGroup && webContainer instanceof View) {
            ((ViewGroup) container).addView((View) webContainer);
        }
    }

    /**
     * Order: start timing, classify the url, read the query parameters, load, reset the load
     * state, arm the timeout, then set the views and window flags.
     */
    private void loadUrl(String url) {
        AppLog.debug(TAG, "loadUrl: " + url);
        startLoadTiming();
        this.url = url;
        // The common-dialog check runs first, so a url matching both kinds is treated as a common
        // web dialog.
        if (WebDialogParams.isCommonWebDialogUrl(url)) {
            commonWebDialog = true;
            giftGame = false;
        } else if (WebDialogParams.isGiftGameH5Url(url)) {
            commonWebDialog = false;
            giftGame = true;
        } else {
            commonWebDialog = false;
            giftGame = false;
        }
        // For a query of gravity=top&fullTop=1, gravity becomes "top" and fullTop 1; with no
        // gravity parameter it becomes "video".
        gravity = getUriQueryParam(url, "gravity");
        if (TextUtils.isEmpty(gravity)) {
            gravity = "video"; //default
        }
        fullTop = 0;
        String fullTopStr = getUriQueryParam(url, "fullTop");
        if (!TextUtils.isEmpty(fullTopStr)) {
            try {
                // A non-numeric value is caught and leaves the field at the 0 set just before.
                fullTop = Integer.parseInt(fullTopStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        reduceHeight = 0;
        String reduceHeightStr = getUriQueryParam(url, "reduceHeight");
        if (!TextUtils.isEmpty(reduceHeightStr)) {
            try {
                reduceHeight = Integer.parseInt(reduceHeightStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webContainer.loadUrl(url);

        loadSucceeded = false;

        webContainer.setTitle(url);
        loadTimedOut = false;
        loading = true;

        handler.removeMessages(1);  //clear old timeout task.
        // Only one timeout is pending at a time; success, error and release remove it.
        handler.sendEmptyMessageDelayed(1, loadTimeoutMillis);

        hideErrorView();
        hideWebView();
        // The star animation stands in for the spinner when it was started by the same show event.
        if (starAnimShown) {
            hideLoading();
        } else {
            showLoading();
        }

        // Non-dialog pages set the 0x10 bit on the window flags while loading. Success, timeout
        // and error each clear it again.
        if (!commonWebDialog && pendantView != null && touchView != null && fastGiftInfo != null && touchView.isAttachedToWindow()) {
            fastGiftInfo.flags |= 0x10;
            pendantView.updateViewLayout(touchView, fastGiftInfo);
        }
    }

    /**
     * Returns null for a missing key or a parse failure; callers treat null the same as an empty
     * value.
     */
    private static String getUriQueryParam(String url, String key) {
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.debug("=====> getUriQueryParam Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * In Dorvatia mode the helper records the start time; otherwise the APM load-time timer
     * starts.
     */
    private void startLoadTiming() {
        if (CoreProvider.isDorvatiaMode()) {
            GameProcessHelper.setLoadStartTime(SystemClock.elapsedRealtime());
        } else {
            ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.startTimeConsuming();
        }
    }

    /**
     * In Dorvatia mode everything goes to the helper. Otherwise a failure is recorded only while
     * the timer runs: timing is dropped and a failed rate sample is written. A success records the
     * url without its query, and that url's path as "sap".
     */
    private void reportLoadResult(boolean success, String status, String step, int errorCode) {
        if (CoreProvider.isDorvatiaMode()) {
            GameProcessHelper.reportLoadResult(url, gravity, success, status, step, errorCode, SystemClock.elapsedRealtime());
        } else {
            if (!success) {
                if (ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.isRunning()) {
                    ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.remove();
                    ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.startRate(false);
                    ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.addError(status, step, errorCode);
                    if (!TextUtils.isEmpty(url)) {
                        ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.addParams("para1", url);
                        ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.addParams("realtime1", url);
                    }
                    ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.addParams("realtime2", gravity);
                    ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_RATE.end();
                }
            } else {
                if (!TextUtils.isEmpty(url)) {
                    String realUrl = url;
                    if (realUrl.contains("?")) {
                        int pos = realUrl.indexOf("?");
                        // pos > 0 keeps a url that starts with '?' whole instead of cutting it to
                        // an empty string.
                        if (pos > 0) {
                            realUrl = realUrl.substring(0, pos);
                        }
                    }
                    if (!TextUtils.isEmpty(realUrl)) {
                        Uri uri = Uri.parse(realUrl);
                        ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.addParams("sap", uri.getPath());
                    }
                    ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.addParams("realtime1", realUrl);
                }
                ApmDataEnum.APM_VIDEO_WEBVIEW_LOAD_TIME.end();
            }
        }
    }

    /**
     * Reached by a 10093 command or by the JSON from result code 1; it clears the failure flag and
     * cancels the timeout.
     */
    private void handleLoadSuccess(JSONObject result) {
        AppLog.verboseFormat(TAG, "load webview success, jsonStr = %s", new Object[]{result});
        loadSucceeded = true;
        loading = false;
        loadTimedOut = false;

        handler.removeMessages(1);  //clear old timeout task.

        hideLoading();
        showWebView();
        hideErrorView();
        if (!commonWebDialog && pendantView != null && touchView != null && fastGiftInfo != null && touchView.isAttachedToWindow()) {
            fastGiftInfo.flags &= ~0x10;
            pendantView.updateViewLayout(touchView, fastGiftInfo);
        }
        // Success is reported with an empty status, step "03" and code 0.
        reportLoadResult(true, "", "03", 0);
    }

    /**
     * Runs from message 1. The web view stays hidden; a common web dialog is released instead of
     * showing the error view.
     */
    private void handleLoadTimeout() {
        AppLog.debug(TAG, "load webview timeout");
        Log.e("blueicon", "handleLoadTimeout");
        loading = false;
        loadTimedOut = true;

        hideLoading();
        if (errorView != null && !commonWebDialog) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (!commonWebDialog && pendantView != null && touchView != null && fastGiftInfo != null && touchView.isAttachedToWindow()) {
            fastGiftInfo.flags &= ~0x10;
            pendantView.updateViewLayout(touchView, fastGiftInfo);
        }
        hideWebView();
        //游戏弹框
        if (commonWebDialog) {
            onRelease(null);
        }

        // A timeout is reported as status "E1", step "03", code 100001.
        reportLoadResult(false, "E1", "03", 100001);
    }

    /**
     * Unlike a timeout, this shows the web view behind the error view and reports step "02" with
     * the page's code. It also sets loadTimedOut, so a later page-ready is ignored.
     */
    private void handleLoadError(int code) {
        AppLog.verboseFormat(TAG, "load webview error, code = %s", new Object[]{code});
        loading = false;
        loadTimedOut = true;

        handler.removeMessages(1);  //clear old timeout task.

        hideLoading();
        showWebView();
        if (errorView != null && !commonWebDialog) {
            AppLog.debug(TAG, "H5-handleLoadError");
            errorView.setVisibility(View.VISIBLE);
        }
        if (!commonWebDialog && pendantView != null && touchView != null && fastGiftInfo != null && touchView.isAttachedToWindow()) {
            fastGiftInfo.flags &= ~0x10;
            pendantView.updateViewLayout(touchView, fastGiftInfo);
        }
        //游戏弹框
        if (commonWebDialog) {
            onRelease(null);
        }
        reportLoadResult(false, "E1", "02", code);
    }


    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void hideWebView() {
        if (webView != null) {
            // INVISIBLE keeps the view's space in the layout, so the window size does not change
            // while loading.
            webView.setVisibility(View.INVISIBLE);
        }
    }

    private void showWebView() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The window must have params and be attached to a parent. Sizes are stored now and applied on
     * a posted runnable that also reports the new height, so true means stored, not yet applied.
     */
    private boolean updateLayoutSize(Integer width, Integer height) {
        if (touchView == null || touchView.getParent() == null || fastGiftInfo == null) {
            AppLog.error(TAG, "updateWebViewParams fail. error condition.");
            return false;
        }
        // With neither size given nothing changes, and the page is told 0.
        if (width == null && height == null) {
            return false;
        }
        if (width != null) {
            fastGiftInfo.width = width;
        }
        if (height != null) {
            fastGiftInfo.height = height;
        }
        touchView.post(new Runnable() {
            @Override
            public void run() {
                if (pendantView != null && touchView != null && fastGiftInfo != null && touchView.isAttachedToWindow()) {
                    pendantView.updateViewLayout(touchView, fastGiftInfo);
                    GameProcessHelper.onHeightChanged(fastGiftInfo.height);
                }
            }
        });
        return true;
    }

    /**
     * 更新布局宽度高度等
     *
     * @param gravity：video：视频区域为基准，top：从顶部排列
     * @param displayType:     1显示，其他值关闭容器
     * @param ratio:           如果值不是0，按W自动计算H，会优先于height。
     */
    private boolean updateLayoutParams(Integer width, Integer height, final String gravity, final int displayType, Double ratio, final int destroyByBack) {
        if (touchView == null || touchView.getParent() == null || fastGiftInfo == null) {
            AppLog.error(TAG, "updateWebViewParams fail. error condition.");
            return false;
        }
        // Stored even when display is not 1; the container is then released anyway.
        displayMode = destroyByBack;
        if (width != null) {
            fastGiftInfo.width = width;
        }
        if (height != null) {
            fastGiftInfo.height = height;
        }
        // Ratio wins over height because it runs after it. It uses whatever width is stored, e.g.
        // width 864 and ratio 0.75 give a height of 648.
        if (ratio != null && ratio != 0) {
            fastGiftInfo.height = (int) (fastGiftInfo.width * ratio);
        }
        // Switching gravity moves y by topOffset minus the top offset; e.g. 300 - 80 = 220. "top"
        // to "video" adds 220, and "video" to "top" subtracts it. The same gravity does not move,
        // and before any loadUrl the gravity is not recorded.
        if (this.gravity != null) {
            int addTop = fullTop == 1 ? 0 : offsetTop;
            int offset = topOffset - addTop;
            if ("video".equals(gravity) && "top".equals(this.gravity)) {
                fastGiftInfo.y += offset;
            } else if ("top".equals(gravity) && "video".equals(this.gravity)) {
                fastGiftInfo.y -= offset;
            }
            this.gravity = gravity;
        }
        // Posted to touchView, so the method's true result only means the values were stored,
        // not that the layout was applied. Attachment is rechecked because the view may detach
        // before the runnable runs.
        touchView.post(new Runnable() {
            @Override
            public void run() {
                if (pendantView != null && touchView != null && fastGiftInfo != null && touchView.isAttachedToWindow()) {
                    // Display 1 applies the layout. "video" reports the height as is. "top"
                    // reports the height minus topOffset when fullTop is 1, else minus (topOffset
                    // - offsetTop); e.g. 1070 - (300 - 80) = 850.
                    if (displayType == 1) {
                        pendantView.updateViewLayout(touchView, fastGiftInfo);
                        if ("video".equals(gravity)) {
                            GameProcessHelper.onLayoutChanged(fastGiftInfo.height, gravity, fastGiftInfo.height);

                        } else if (fullTop == 1) {
                            GameProcessHelper.onLayoutChanged(fastGiftInfo.height, gravity, fastGiftInfo.height - topOffset);

                        } else {
                            GameProcessHelper.onLayoutChanged(fastGiftInfo.height, gravity, fastGiftInfo.height - (topOffset - offsetTop));
                        }

                    } else {
                        // Any other display reports defaultMaxHeight in both slots and then
                        // releases the container.
                        GameProcessHelper.onLayoutChanged(defaultMaxHeight, gravity, defaultMaxHeight);
                        onRelease(null);
                    }
                }
            }
        });

        return true;
    }

    @Override
    protected View getContentView() {
        // The root is inflated once. On reuse it is removed from its old parent, because an
        // Android view can have only one parent.
        if (null == rootView) {
            rootView = createRootView();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Handles events sent from the host process.
     */
    @Override
    protected void handleAction(ProcessEvent event) {
        if (event == null)
            return;
        // Unknown actions are ignored.
        String action = event.getAction();
        switch (action) {
            case "ACTION_KEY_SHOW_WEB_WITH_URL":
                if (touchView == null) {
                    return;
                }

                // A positive scale sets the max height from the screen width, e.g. 1.2 × 1080 =
                // 1296; zero or less keeps the previous value.
                float hScale = event.getFloat("PARAM_KEY_WEB_HW");
                if (hScale > 0) {
                    maxWebHeight = (int) (hScale * DisplayUtils.getScreenWidth(DorvatiaRouter.getApplication()));
                    AppLog.debug(TAG, "show web parm maxH: " + maxWebHeight);
                }

                boolean showStatus = event.getBoolean("PARAM_KEY_WEB_SHOW_STATUS");
                String showUrl = event.getString("PARAM_KEY_WEB_SHOW_URL");
                // A hide event only makes the window invisible; the load runs only when showing
                // with a non-empty url.
                touchView.setVisibility(showStatus ? View.VISIBLE : View.INVISIBLE);
                // Captured before loadUrl so the spinner is skipped while the star animation
                // plays.
                starAnimShown = showStarAnim(event);
                if (showStatus && !TextUtils.isEmpty(showUrl)) {
                    loadUrl(showUrl);
                }
                break;
            case "ACTION_KEY_PLAY_START_ANIM":
                if (null != touchView) {
                    showStarAnim(event);
                }
                break;
            case "ACTION_KEY_SET_MAX_H5_HEIGHT":
                // A value of 0 or less makes getMaxWebHeight fall back to its default.
                maxWebHeight = event.getInt("PARAM_KEY_MAX_WEB_HEIGHT");
                AppLog.debug(TAG, "set maxWebHeight: " + maxWebHeight);
                break;
            case "ACTION_KEY_REMOTE_GAME_H5_CMD":
                if (webContainer == null) {
                    return;
                }
                Object o = event.getSerializable("PARAM_KEY_GAME_H5_JS_CMD");
                if (!(o instanceof JSCallbackEntity)) {
                    return;
                }
                JSCallbackEntity entity = (JSCallbackEntity) o;
                // A raw script is loaded as a url and nothing else is done. Otherwise a missing
                // callback name uses the flag form, and a present one uses the named-callback
                // form.
                if (entity.rawJs) {
                    if (!TextUtils.isEmpty(entity.jsData)) {
                        webContainer.loadUrl(entity.jsData);
                    }
                    return;
                } else if (TextUtils.isEmpty(entity.callback)) {
                    webContainer.callbackWithFlag(entity.cmd, entity.jsData, entity.keepCallback);
                } else {
                    webContainer.callbackWithMessage(entity.cmd, entity.jsData, entity.callback);
                }
                break;
        }
    }

    /**
     * Returns true only when the event asks for the animation with a positive game id; each
     * accepted event builds a new animator.
     */
    private boolean showStarAnim(ProcessEvent event) {
        if (event == null || starAnimView == null) {
            return false;
        }
        boolean show = event.getBoolean("PARAM_KEY_SHOW_STAR_ANIM");
        long gameId = event.getLong("PARAM_KEY_WEB_GAME_ID");
        if (show && gameId > 0) {
            starAnimator = new MakeVideoCoverClipFirstFrameTask(gameId, starAnimView);
            starAnimator.setListener(this);
            return true;
        }
        return false;
    }

    @Override
    public void onShow() {
        // After show the star flag no longer applies, so a load still pending gets its spinner
        // back.
        starAnimShown = false;
        if (loading) {
            showLoading();
        }
    }

    @Override
    protected boolean supportsFullScreen() {
        return true;
    }

    /**
     * Reads the "jsonStr" object from the params and splits its base64Img on commas, decoding the
     * part after the first comma. It then blanks base64Img, so the JSON sent on does not carry the
     * image. If the params do not parse, the JSON is null and getData returns "". If jsonStr is
     * absent, the exception is caught and the original JSON is sent with no bitmap.
     */
    private void shareLargeImage(String str) {
        Bitmap bitmap = null;
        JSONObject jObject = null;
        try {
            // 转成JSONObject
            jObject = new JSONObject(str);
            // 获取到第一层data
            JSONObject jsonObject = jObject.optJSONObject("jsonStr");
            String[] base64Image;
            base64Image = jsonObject.optString("base64Img")
                    .split(",");
            // A value with no comma, or nothing after it, leaves the bitmap null.
            if (base64Image.length >= 2 && !TextUtils.isEmpty(base64Image[1])) {
                byte[] imageByte = null;
                try {
                    imageByte = StringCodec.decodeBase64(base64Image[1]);
                    bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            jsonObject.putOpt("base64Img", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject finalJObject = jObject;
        Bitmap finalBitmap = bitmap;
        Bundle bundle = new Bundle();
        // The JSON and bitmap are reached through the binder object rather than being placed in
        // the bundle themselves.
        bundle.putBinder("PARAM_KEY_GAME_H5_JS_CMD", new ShareImageBridge.ShareParams() {
            @Override
            public String getData() {
                if (finalJObject == null)
                    return "";
                return finalJObject.toString();
            }

            @Override
            public Bitmap getBitmap() {
                return finalBitmap;
            }
        });
        // A failed send is only logged; the result of a successful one is not used.
        ProcessManager.newCall(ProcessType.MAIN, "ACTION_KEY_REMOTE_GAME_SHARE_LARGE_IMAGE")
                .params(bundle)
                .send(new ProcessCallback<JSCallbackEntity>() {
                    @Override
                    public void onFail(int errorCode, String error) {
                        Log.e(TAG, "send msg fial. i: " + errorCode + ", error: " + error);
                    }

                    @Override
                    public void onSuccess(ProcessResult<JSCallbackEntity> result) {
                    }
                });
    }

}
