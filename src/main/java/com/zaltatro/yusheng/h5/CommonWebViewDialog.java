/*
 * Shows an H5 page inside a dialog. loadUrl adds app and room query parameters to the URL, starts
 * a load timeout on a main-thread handler and, in display mode 1, shows the dialog at once with a
 * loading view in place of the page. The page answers through the CommandHandler callback: a load
 * result cancels the timeout, applies window parameters parsed from the page's JSON, then shows or
 * dismisses the dialog. An error code or the timeout marks the load as failed, so later results
 * are ignored. The loading, timedOut and hasLoaded flags are shared by these paths, and each
 * loadUrl resets them.
 */
package com.zaltatro.yusheng.h5;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.pendant.PendantHostCallback;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.registry.H5ViewRegistry;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.common.view.corner.CornerView;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.ICommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.ICommonWebViewDialog.Listener;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.base.AppHelper;
import com.zaltatro.yusheng.h5.event.WebLoadErrorEvent;
import com.zaltatro.yusheng.pr.util.GameUrlBuilder;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

import org.json.JSONObject;

public class CommonWebViewDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, ICommonWebViewDialog {
    /**
     * Set by the first loadUrl; from then on a new loadUrl either rebuilds the view
     * (params.destroy == 1) or stops the current page.
     */
    private boolean hasLoaded;
    private View loadingView;
    private BrowserController webView;
    private boolean loading;
    private Handler handler;
    /**
     * Set by a timeout or an error code; while true, onCodeWithJson drops load results, until the
     * next loadUrl clears it.
     */
    private boolean timedOut;
    /**
     * URL after buildUrl added its parameters; loadUrl compares against it to choose between a
     * direct load and a refresh-then-reload.
     */
    private String processedUrl;
    /**
     * URL as the caller passed it, before buildUrl; posted in WebLoadErrorEvent.
     */
    private String rawUrl;
    private View contentView;
    private WebDialogParams params;
    private Listener listener;
    private InterceptChecker interceptChecker;
    private Activity activity;
    private boolean windowFocused;
    /**
     * Set when window parameters were put off because the window had no focus and the listener
     * reported pending; applied on the next focus gain.
     */
    private boolean pendingShow;
    /**
     * Copied from params.display; value 1 makes loadUrl show the dialog with a loading view, and
     * makes timeout and error dismiss it with a toast.
     */
    private int displayMode;
    private boolean fromLiveRoom;
    private boolean isStar;
    private PendantHostCallback pendant;
    private int cornerRadius;
    private long timeoutMillis;
    private OffsetProvider offsetProvider;
    private int state = -1;

    public interface OffsetProvider {
        int getOffset();
    }

    public interface InterceptChecker {
        boolean shouldIntercept();
    }

    public CommonWebViewDialog(Activity activity, boolean fromLiveRoom, boolean isStar) {
        super(activity, KuqunResources.StyleRes.commonWebDialogTheme);
        // Bound to the main looper so the timeout and the posted window and reload work run on the
        // UI thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // message 1 is the load timeout
                if (msg.what == 1) {
                    CommonWebViewDialog.this.onLoadTimeout();
                }
            }
        };
        // Assigned before initView runs, because createWebView installs this object as the web
        // view's default handler.
        this.webViewCallback = new CommandHandler() {
            @Override
            public String getName() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", CommonWebViewDialog.this.isShowing() ? "show" : (CommonWebViewDialog.this.loading ? "loading" : "hide"));
                    if (CommonWebViewDialog.this.webView != null && CommonWebViewDialog.this.webView.getWebViewHost() != null) {
                        String url = "";

                        try {
                            url = CommonWebViewDialog.this.webView.getWebViewHost().getUrl();
                        } catch (Exception e) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("YSCommonWebViewDialog", "getWebPageShowStatus, e = " + e);
                            }
                        }

                        if (!TextUtils.isEmpty(url)) {
                            result.put("url", url);
                        }
                    }

                    return result.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onMessage(Message msg) {
                super.onMessage(msg);
                if (CommonWebViewDialog.this.listener != null) {
                    CommonWebViewDialog.this.listener.onMessage(msg);
                }

            }

            @Override
            public void onCommand(H5Command command) {
                super.onCommand(command);
                command.getCmd();
                if (CommonWebViewDialog.this.listener != null) {
                    CommonWebViewDialog.this.listener.onCommand(command.getCmd(), command.getContent(), command.getCallback());
                }

            }

            @Override
            public void onCodeWithJson(int code, JSONObject json) {
                super.onCodeWithJson(code, json);
                // After a timeout or error the page's late answer is logged and dropped, so it
                // cannot show a dialog the user was already told had failed.
                if (CommonWebViewDialog.this.timedOut) {
                    KgLog.logDebugWithTag("common-webview", "timeout, not handle control info");
                } else {
                    CommonWebViewDialog.this.handleLoadResult(code, json);
                }

            }

            @Override
            public void onCode(int code) {
                super.onCode(code);
                // The error handling runs first, then an event carrying the unprocessed URL is
                // posted on the default EventBus.
                CommonWebViewDialog.this.onLoadError(code);
                EventBus.getDefault().post(new WebLoadErrorEvent(CommonWebViewDialog.this.rawUrl, true));
            }

            @Override
            public void onClose() {
                super.onClose();
                KgLog.logDebugWithTag("wdw-redFail", "H5-onPageFinished");
                // A page close releases the pendant, if one is set.
                if (CommonWebViewDialog.this.pendant != null) {
                    CommonWebViewDialog.this.pendant.release();
                }

            }

            @Override
            public void onBack() {
                super.onBack();
            }

            @Override
            public void onReset() {
                super.onReset();
                // Dismisses only when showing; a hidden dialog is left as it is.
                if (CommonWebViewDialog.this.isShowing()) {
                    CommonWebViewDialog.this.dismiss();
                }

            }

            @Override
            public void onEvent(String event) {
                super.onEvent(event);
                if (CommonWebViewDialog.this.listener != null) {
                    CommonWebViewDialog.this.listener.onEvent(event);
                }

            }
        };
        // These fields must be set before initView, which inflates with activity and passes
        // fromLiveRoom and isStar to the new web view.
        this.activity = activity;
        this.fromLiveRoom = fromLiveRoom;
        this.isStar = isStar;
        // Default load timeout of 30 seconds, used for the delayed message that loadUrl sends.
        this.timeoutMillis = 30000L;
        this.cornerRadius = DensityUtils.dp2px(activity, 10.0F);
        this.initView();
    }

    public static CommonWebViewDialog create(Activity activity, boolean fromLiveRoom, boolean isStar) {
        return new CommonWebViewDialog(activity, fromLiveRoom, isStar);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window parameters put off by applyParams are applied on the first focus gain, then the
        // pending flag is cleared so they are applied once.
        this.windowFocused = hasFocus;
        if (hasFocus && this.pendingShow) {
            this.applyWindowParams();
            this.pendingShow = false;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both fields are checked for null because release clears them.
        if (this.webView != null) {
            this.webView.onPause();
        }
        if (this.listener != null) {
            this.listener.onDialogDismiss();
        }

    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (this.webView != null) {
            this.webView.onResume();
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.pendant != null) {
            this.pendant.bindWindow(this.getWindow());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The pendant gets the key first; if it consumes it, the dialog's own handling is skipped.
        return this.pendant != null && this.pendant.onKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public WebDialogParams getParams() {
        return this.params;
    }

    @Override
    public void applyParams(WebDialogParams params) {
        if (params != null) {
            this.params = params;
            this.displayMode = params.display;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Deferred only when the window lacks focus and the listener reports pending;
                    // otherwise applied now.
                    if (!CommonWebViewDialog.this.windowFocused && CommonWebViewDialog.this.shouldDelayShow()) {
                        CommonWebViewDialog.this.pendingShow = true;
                    } else {
                        CommonWebViewDialog.this.applyWindowParams();
                    }

                }
            });
            this.updateBackground(params.gravity, params.radius);
        }
    }

    private boolean shouldDelayShow() {
        return this.listener != null ? this.listener.isPending() : false;
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (this.webView == null) {
                this.createWebView();
            } else if (this.hasLoaded) {
                // With destroy == 1 the old web view is torn down and initView rebuilds the
                // content view and a new web view.
                if (this.params != null && this.params.destroy == 1) {
                    this.webView.setDefaultHandler(null);
                    this.webView.onDestroy();
                    this.initView();
                } else {
                    this.webView.onStop();
                }
            } else {
                this.webView.onStop();
            }

            this.hasLoaded = true;
            String curUrl = this.processedUrl;
            this.rawUrl = url;
            this.processedUrl = buildUrl(url);
            if (!TextUtils.isEmpty(curUrl) && !TextUtils.equals(curUrl, this.processedUrl)) {
                this.webView.refresh();
                this.handler.post(() -> this.reloadPage());
            } else {
                this.webView.loadUrl(this.processedUrl);
            }

            this.timedOut = false;
            this.loading = true;
            // Any earlier timeout is cancelled before a new one is scheduled, so only the latest
            // load can time out.
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, this.timeoutMillis);
            // In mode 1 the dialog appears at once with the page hidden behind the loading view,
            // until handleLoadResult swaps them.
            if (this.displayMode == 1) {
                this.show();
                this.hideWebView();
                this.showLoading();
            }

        }
    }

    private void reloadPage() {
        this.webView.loadUrl(this.processedUrl);
    }

    // Appends the app and room parameters to the given url.
    public static String buildUrl(String url) {
        // A null URL yields an empty string.
        if (url == null) {
            return "";
        } else {
            // A TreeMap iterates its keys in sorted order, so the parameters are handed to
            // GameUrlBuilder sorted by key name.
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("version", AppHelper.getVersion());
            map.put("appId", AppHelper.getAppId());
            map.put("platform", AppHelper.getPlatform());
            map.put("roomId", GroupStatusManager.getInstance().getTeamId());
            // fxRoomId carries the same team id as roomId, and only inside the Dorvatia app.
            if (AppRuntime.isDorvatiaApp()) {
                map.put("fxRoomId", GroupStatusManager.getInstance().getTeamId());
                map.put("groupId", GroupStatusManager.getInstance().getGroupId());
            }

            map.put("roomType", "yusheng");
            return GameUrlBuilder.buildUrl(url, map);
        }
    }

    @Override
    public void release() {
        // Dismisses first, then destroys the web view. All handler messages are dropped, so no
        // timeout or posted task runs afterwards.
        this.dismiss();
        this.loading = false;
        if (this.webView != null) {
            this.webView.setDefaultHandler(null);
            this.webView.onDestroy();
            this.webView = null;
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        this.activity = null;
        this.listener = null;
        this.offsetProvider = null;
        this.interceptChecker = null;
        this.processedUrl = null;
        this.rawUrl = null;
    }

    /**
     * The content view is set and stored before createWebView, which attaches the web view to it.
     * The loading view starts hidden.
     */
    private void initView() {
        View v = this.createContentView();
        this.setContentView(v);
        this.setCanceledOnTouchOutside(true);
        this.contentView = v;
        this.loadingView = v.findViewById(KuqunResources.IdRes.loadingView);
        this.loadingView.setVisibility(View.GONE);
        this.setOnDismissListener(this);
        this.setOnShowListener(this);
        this.createWebView();
    }

    /**
     * With a positive radius the loading background gets square corners. Otherwise corners follow
     * the Gravity value: CENTER (17) rounds all four, TOP (48) rounds the bottom pair, BOTTOM (80)
     * rounds the top pair. The radius is the 10dp cornerRadius, and the array is in
     * GradientDrawable order: top-left, top-right, bottom-right, bottom-left, an x,y pair each.
     * Other gravities get no corner radii.
     */
    protected void updateBackground(int gravity, int radius) {
        if (this.loadingView != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(this.activity.getResources().getColor(KuqunResources.ColorIds.loadingBackground));
            if (radius > 0) {
                drawable.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
            } else if (gravity == 17) {
                drawable.setCornerRadii(new float[]{(float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius});
            } else if (gravity == 48) {
                drawable.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius});
            } else if (gravity == 80) {
                drawable.setCornerRadii(new float[]{(float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F});
            }

            this.loadingView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Needs params and a live activity. A CornerView content view takes params.radius, in dp, as
     * its corner radius.
     */
    private void applyWindowParams() {
        if (this.params != null && this.activity != null) {
            Window window = this.getWindow();
            if (window != null) {
                View view = this.contentView;
                if (view instanceof CornerView) {
                    ((CornerView) view).setCornerRadius(DensityUtils.dp2px(this.activity, (float) this.params.radius));
                }

                WindowManager.LayoutParams attr = window.getAttributes();
                int offset;
                // Mode 1 with a positive offset centres the window and trims the offset from top
                // and bottom. Example: screen height 2000 and offset 300 give height 1400 and x =
                // y = 0.
                if (this.params.mode == 1 && this.offsetProvider != null && (offset = this.offsetProvider.getOffset()) > 0) {
                    attr.gravity = Gravity.CENTER;
                    attr.height = DensityUtils.getScreenHeight(this.activity) - 2 * offset;
                    attr.x = 0;
                    attr.y = 0;
                } else {
                    attr.gravity = this.params.gravity;
                    attr.height = this.params.height;
                    attr.x = this.params.offsetX;
                    attr.y = this.params.offsetY;
                }

                // Width and dim amount always come from params, whichever branch set the rest.
                attr.width = this.params.width;
                attr.dimAmount = this.params.overlay;
                window.setAttributes(attr);
                // A transparent window background, so only the content view's own shape shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
                // Subclasses can choose the animation by final gravity through getDialogStyle.
                int windowAniId = this.getDialogStyle(attr.gravity);
                window.setWindowAnimations(windowAniId);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Does nothing once the activity is null or finishing. Otherwise it ends the loading state,
     * cancels the timeout and shows the page in place of the loading view.
     */
    private void handleLoadResult(int status, JSONObject json) {
        if (this.activity != null && !this.activity.isFinishing()) {
            KgLog.logDebugWithTag("common-webview", String.format("load webview success, status = %s", new Object[]{Integer.valueOf(status)}));
            this.loading = false;
            this.timedOut = false;
            this.handler.removeMessages(1);
            this.hideLoading();
            this.showWebView();
            if (status == 1) {
                // The page's JSON is parsed with the current params as base and the current
                // landscape flag, then applied, which also updates displayMode.
                this.applyParams(WebDialogParams.parseJson(json, this.params != null && this.params.isLand, this.getParams()));
                if (!this.isShowing()) {
                    // A set interceptChecker can stop the dialog from showing; the page stays
                    // loaded.
                    if (this.interceptChecker == null || !this.interceptChecker.shouldIntercept()) {
                        this.show();
                    } else {
                        KgLog.logDebugWithTag("common-webview", "show intercept");
                    }
                }
            } else if (status == 0) {
                // Status 0 dismisses the dialog and removes its web view host from H5ViewRegistry.
                this.dismiss();
                H5ViewRegistry.remove(this.getWebView());
            } else {
                KgLog.logDebugWithTag("common-webview", "status = 0");
            }

            // Runs for every status once the activity check has passed.
            this.onPageReady();
        }
    }

    // Hook for subclasses, called after the page reported its load result.
    protected void onPageReady() {
    }

    /**
     * Clears loading and sets timedOut, so a later load result is ignored. Only mode 1 hides the
     * loading view, shows a toast and dismisses. Exceptions from that dismiss are swallowed.
     */
    private void onLoadTimeout() {
        KgLog.logDebugWithTag("common-webview", "load webview timeout");
        this.loading = false;
        this.timedOut = true;
        if (this.displayMode == 1) {
            this.hideLoading();
            this.showToast("加载超时");
        }

        try {
            if (this.displayMode == 1 && this.isShowing() && this.activity != null && !this.activity.isFinishing()) {
                this.dismiss();
            }
        } catch (Exception ignored) {
        }

    }

    private void showToast(String message) {
        AdapterManager.getFactory().getSystemUtilAdapter().showLongToast(this.activity, message);
    }

    /**
     * Marks the load as failed like a timeout and cancels the pending timeout. Mode 1 also swaps
     * loading view for page, dismisses and shows a toast. The error code goes to the pendant with
     * an empty string.
     */
    private void onLoadError(int error) {
        KgLog.logDebugWithTag("common-webview", String.format("load webview error, code = %s", new Object[]{Integer.valueOf(error)}));
        this.loading = false;
        this.timedOut = true;
        this.handler.removeMessages(1);
        if (this.displayMode == 1) {
            this.hideLoading();
            this.showWebView();
            this.dismiss();
            this.showToast("加载失败，请检查网络连接后重试");
        }

        if (this.pendant != null) {
            this.pendant.sendDataToHtml(error, "");
        }

    }

    /**
     * Each call builds a fresh WebLogicDelegate with the live-room and star flags in its extras.
     * It is attached to the current contentView, so that view must exist first.
     */
    private void createWebView() {
        Bundle extra = new Bundle();
        extra.putBoolean("key_from_liveroom", this.fromLiveRoom);
        extra.putBoolean("key_is_star", this.isStar);
        this.webView = new WebLogicDelegate(this.activity, extra);
        this.webView.setDefaultHandler(this.webViewCallback);
        this.webView.attachView(this.contentView);
        // Code 115 is unregistered on every new web view.
        this.webView.unregisterCodes(new int[]{115});
    }

    /**
     * Does nothing while there is no web view.
     */
    public void registerCodes(int... code) {
        if (this.webView != null) {
            this.webView.registerCodes(code);
        }
    }

    @Override
    public void unregisterCodes(int... code) {
        if (this.webView != null) {
            this.webView.unregisterCodes(code);
        }

    }

    private void hideWebView() {
        if (this.webView != null && this.webView.getWebViewHost() != null) {
            this.webView.getWebViewHost().setVisibility(View.INVISIBLE);
        }

    }

    private void showWebView() {
        if (this.webView != null && this.webView.getWebViewHost() != null) {
            this.webView.getWebViewHost().setVisibility(View.VISIBLE);
        }

    }

    public WebViewHost getWebView() {
        return this.webView != null ? this.webView.getWebViewHost() : null;
    }

    protected void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }

    }

    protected void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

    }

    protected View createContentView() {
        return View.inflate(this.activity, KuqunResources.LayoutRes.commonWebDialog, null);
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Every gravity gets the same animation here; subclasses may override.
     */
    protected int getDialogStyle(int gravity) {
        return KuqunResources.StyleRes.dialogWindowAnimation;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    CommandHandler webViewCallback;

    @Override
    public void reset() {
        if (this.webView != null) {
            this.webView.onStop();
            this.webView.loadUrl("about:blank");
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        this.loading = false;
    }

    public void setPendant(PendantHostCallback pendant) {
        this.pendant = pendant;
    }

    /**
     * Passes a result to the page through putResult; does nothing without a web view.
     */
    public void sendToWebView(int what, String result) {
        if (this.webView != null) {
            this.webView.putResult(what, result);
        }

    }

    @Override
    public void showMessage(String msg) {
        if (this.webView != null) {
            this.webView.showMessage(msg);
        }

    }
}
