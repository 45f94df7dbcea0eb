package com.zaltatro.dorvatia.allinone.watch.browser.webdialog;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.registry.H5ViewRegistry;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.helper.PopupStateHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.view.corner.CornerView;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.WebDialogHideEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.FACommonErrorViewStyle1;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, CommonWebViewDialog {
    protected BrowserController webController;
    private CommonWebViewDialog.Listener listener;
    private WebDialog.InterceptChecker interceptor;
    private boolean webViewUsed;
    private View contentView;
    private long timeoutMillis;
    private boolean loading;
    private boolean timedOut;
    private int displayMode;
    private int cornerRadius;
    private int redId = -1;
    private WebDialog.OffsetProvider offsetProvider;
    private boolean hasWindowFocus;
    private WebDialogParams params;
    private String currentUrl;
    private View loadingView;
    private Activity activity;
    private boolean showPending;
    // Message 1 signals that the page did not report back in time
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                WebDialog.this.handleLoadTimeout();
            }

        }
    };
    private FACommonErrorViewStyle1 errorView;
    private boolean fromLiveRoom;
    CommandHandler webViewCallback = new CommandHandler() {
        @Override
        public String getName() {
            try {
                JSONObject json = new JSONObject();
                json.put("status", WebDialog.this.isShowing()?"show":(WebDialog.this.loading?"loading":"hide"));
                if(WebDialog.this.webController != null && WebDialog.this.webController.getWebViewHost() != null) {
                    json.put("url", WebDialog.this.webController.getWebViewHost().getUrl());
                }

                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        public void onMessage(Message msg) {
            super.onMessage(msg);
            if(WebDialog.this.listener != null) {
                WebDialog.this.listener.onMessage(msg);
            }

        }

        @Override
        public void onCommand(H5Command command) {
            super.onCommand(command);
            switch(command.getCmd()) {
                case 115:
                    if(WebDialog.this.fromLiveRoom && WebDialog.this.listener != null) {
                        Message msg = Message.obtain();
                        msg.what = 3930;
                        msg.obj = command.getContent();
                        WebDialog.this.listener.onMessage(msg);
                    }
                    break;
                case 10092:
                    WebDialog.this.handleShowControl(command.getContent());
            }

            if(WebDialog.this.listener != null) {
                WebDialog.this.listener.onCommand(command.getCmd(), command.getContent(), command.getCallback());
            }

        }

        @Override
        public void onCodeWithJson(int code, JSONObject jsonObject) {
            super.onCodeWithJson(code, jsonObject);
            if(WebDialog.this.timedOut) {
                AppLog.debug("", "timeout, not handle control info");
            } else {
                WebDialog.this.handleLoadSuccess(code, jsonObject);
                WebDialog.this.reportLoadResult(true, "", "03", 0);
            }

        }

        @Override
        public void onCode(int code) {
            super.onCode(code);
            WebDialog.this.handleLoadError(code);
            WebDialog.this.reportLoadResult(false, "", "02", code);
        }

        @Override
        public void onClose() {
            super.onClose();
            AppLog.debug("wdw-redFail", "H5-onPageFinished");
        }

        @Override
        public void onBack() {
            super.onBack();
            if(WebDialog.this.errorView != null && WebDialog.this.isRedIdValid() && WebDialog.this.activity != null && WebDialog.this.activity instanceof BaseActivity) {
                AppLog.debug("wdw-redFail", "H5-onPageStarted,开始加载页面 红菊ID = " + WebDialog.this.redId);
                WebDialog.this.errorView.startMonitor(WebDialog.this.redId, true, (BaseActivity)WebDialog.this.activity);
            }

        }

        @Override
        public void onReset() {
            super.onReset();
            if(WebDialog.this.isShowing()) {
                WebDialog.this.dismiss();
            }

        }

        @Override
        public void onEvent(String can) {
            super.onEvent(can);
            if(WebDialog.this.listener != null) {
                WebDialog.this.listener.onEvent(can);
            }

        }
    };
    private boolean isStar;

    public static WebDialog create(Activity activity, boolean fromLiveRoom, boolean isStar) {
        return new WebDialog(activity, fromLiveRoom, isStar);
    }

    public WebDialog(Activity activity, boolean fromLiveRoom, boolean isStar) {
        super(activity, R.style.web_dialog);
        this.activity = activity;
        this.fromLiveRoom = fromLiveRoom;
        this.isStar = isStar;
        this.timeoutMillis = FAConstant.getLongConfig(FAConstantKey.fx_common_web_dialog_loading_timeout_duration) * 1000L;
        if(this.timeoutMillis < 5000L) {
            this.timeoutMillis = 5000L;
        }

        this.cornerRadius = DisplayUtils.dp2px(this.activity, 10.0F);
        this.initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasWindowFocus = hasFocus;
        if(hasFocus && this.showPending) {
            this.applyWindowParams();
            this.showPending = false;
        }

    }

    private boolean isRedIdValid() {
        return this.redId > 0 && this.redId != 923340312 && this.redId != 150878197;
    }

    private void handleShowControl(JSONObject json) {
        try {
            if(json.has("show")) {
                boolean show = json.getInt("show") == 1;
                if(!show) {
                    EventBus2.getInstance().post(new WebDialogHideEvent());
                }

                PopupStateHelper.getInstance().setPopupEnabled(this.isStar, show);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(!LiveRoomInOneStaticCache.isProbabilityGiftLevelReached() || !LiveRoomInOneStaticCache.getSvgaGroupGiftLimitMemory()) {
            PopupStateHelper.getInstance().setPopupEnabled(this.isStar, true);
        }

        if(this.webController != null) {
            this.webController.onPause();
        }

        if(this.listener != null) {
            this.listener.onDismissed();
        }

        if(this.errorView != null) {
            this.errorView.setCancel();
        }

    }

    @Override
    public void onShow(DialogInterface dialog) {
        if(this.webController != null) {
            this.webController.onResume();
        }

    }

    public WebDialogParams getParams() {
        return this.params;
    }

    @Override
    public void setParams(WebDialogParams params) {
        if(params != null) {
            this.params = params;
            this.displayMode = params.display;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!WebDialog.this.hasWindowFocus && WebDialog.this.isInterceptingLoad()) {
                        WebDialog.this.showPending = true;
                    } else {
                        WebDialog.this.applyWindowParams();
                    }

                }
            });
            this.applyBackground(params.gravity, params.radius);
        }
    }

    private boolean isInterceptingLoad() {
        return this.listener != null?this.listener.shouldIntercept():false;
    }

    @Override
    public void loadUrl(String url) {
        if(!TextUtils.isEmpty(url)) {
            this.startLoadTimers();
            if(this.webController == null) {
                this.createWebView();
            } else if(this.webViewUsed) {
                if(this.params == null || this.params.destroy != 1) {
                    this.webController.onStop();
                } else {
                    this.webController.setDefaultHandler((CommandHandler)null);
                    this.webController.onDestroy();
                    this.initView();
                }
            } else {
                this.webController.onStop();
            }

            this.webViewUsed = true;
            this.currentUrl = url;
            this.webController.loadUrl(url);
            this.timedOut = false;
            this.loading = true;
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, this.timeoutMillis);
            if(this.displayMode == 1) {
                this.show();
                this.hideWebView();
                this.showLoading();
            }

        }
    }

    @Override
    public void close() {
        this.dismiss();
        this.loading = false;
        if(this.webController != null) {
            this.webController.setDefaultHandler((CommandHandler)null);
            this.webController.onDestroy();
            this.webController = null;
        }

        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        this.activity = null;
        this.listener = null;
        this.offsetProvider = null;
        this.interceptor = null;
        this.currentUrl = null;
    }

    private void initView() {
        View contentView = this.createContentView();
        this.setContentView(contentView);
        this.errorView = new FACommonErrorViewStyle1(this.activity);
        this.setCanceledOnTouchOutside(true);
        this.contentView = contentView;
        this.loadingView = contentView.findViewById(R.id.web_dialog_loading);
        this.loadingView.setVisibility(View.GONE);
        this.setOnDismissListener(this);
        this.setOnShowListener(this);
        this.createWebView();
    }

    protected View getLoadingView() {
        return this.loadingView;
    }

    protected void applyBackground(int gravity, int radius) {
        if(this.loadingView != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(this.activity.getResources().getColor(R.color.web_dialog_loading_background));
            if(radius > 0) {
                drawable.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
            } else if(gravity == 17) {
                drawable.setCornerRadii(new float[]{(float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius});
            } else if(gravity == 48) {
                drawable.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, (float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius});
            } else if(gravity == 80) {
                drawable.setCornerRadii(new float[]{(float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius, (float)this.cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F});
            }

            this.loadingView.setBackgroundDrawable(drawable);
        }
    }

    private void applyWindowParams() {
        if(this.params != null && this.activity != null) {
            Window window = this.getWindow();
            if(window == null) {
                return;
            }

            if(this.contentView instanceof CornerView) {
                ((CornerView)this.contentView).setCornerRadius(ResourceUtils.dp2px(this.activity, this.params.radius));
            }

            WindowManager.LayoutParams lp = window.getAttributes();
            int offset;
            if(this.params.mode == 1 && this.offsetProvider != null && (offset = this.offsetProvider.getOffset()) > 0) {
                lp.gravity = Gravity.CENTER;
                lp.height = ResourceUtils.getScreenHeight(this.activity) - offset * 2;
                lp.x = 0;
                lp.y = 0;
            } else {
                lp.gravity = this.params.gravity;
                lp.height = this.params.height;
                lp.x = this.params.offsetX;
                lp.y = this.params.offsetY;
            }

            lp.width = this.params.width;
            lp.dimAmount = this.params.overlay;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setWindowAnimations(this.getAnimationStyle(lp.gravity));
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    private void handleLoadSuccess(int status, JSONObject json) {
        if(this.activity != null && !this.activity.isFinishing()) {
            AppLog.verboseFormat("", "load webview success, status = %s", new Object[]{Integer.valueOf(status)});
            this.loading = false;
            this.timedOut = false;
            this.handler.removeMessages(1);
            this.hideLoading();
            this.showWebView();
            if(this.listener != null) {
                this.listener.onPageReady();
            }
            if(status == 1) {
                this.setParams(WebDialogParams.parseJson(json, this.params != null && this.params.isLand, this.getParams()));
                if(!this.isShowing()) {
                    if(this.interceptor != null && this.interceptor.isIntercepted()) {
                        AppLog.debug("", "show intercept");
                    } else {
                        this.show();
                    }

                    StatisticsEvents.onEvent(this.activity, "");
                }

                if(this.errorView != null && this.isRedIdValid()) {
                    AppLog.debug("wdw-redFail", "handleLoadSuccess--H5-上报成功...");
                    this.errorView.reportSuccess();
                }
            } else if(status == 0) {
                this.dismiss();
                if(this.errorView != null && this.isRedIdValid()) {
                    AppLog.debug("wdw-redFail", "handleLoadSuccess--H5-setCancel...");
                    this.errorView.setCancel();
                }

                H5ViewRegistry.remove(this.getWebViewWrapper());
            } else {
                AppLog.debug("", "status = 0");
                if(this.errorView != null && this.isRedIdValid()) {
                    AppLog.debug("wdw-redFail", "handleLoadSuccess--H5-setCancel...");
                    this.errorView.setCancel();
                }
            }

            this.onLoadComplete();
        }
    }

    private void handleLoadTimeout() {
        AppLog.debug("", "load webview timeout");
        this.loading = false;
        this.timedOut = true;
        if(this.displayMode == 1) {
            this.hideLoading();
            if(this.errorView != null && this.isRedIdValid()) {
                this.errorView.reportFail("");
            }
        }

        try {
            if(this.displayMode == 1 && this.isShowing() && this.activity != null && !this.activity.isFinishing()) {
                this.dismiss();
            }
        } catch (Exception ignored) {
        }

        this.reportLoadResult(false, "", "", 100001);
    }

    private void handleLoadError(int code) {
        AppLog.verboseFormat("", "load webview error, code = %s", new Object[]{Integer.valueOf(code)});
        this.loading = false;
        this.timedOut = true;
        this.handler.removeMessages(1);
        if(this.displayMode == 1) {
            this.hideLoading();
            this.showWebView();
            this.dismiss();
            if(this.errorView != null && this.isRedIdValid()) {
                AppLog.debug("wdw-redFail", "H5-handleLoadError");
                this.errorView.reportFail("");
            }
        }

    }

    private void createWebView() {
        Bundle extra = new Bundle();
        extra.putBoolean("key_from_liveroom", this.fromLiveRoom);
        extra.putBoolean("key_is_star", this.isStar);
        this.webController = AdapterRegistry.getInstance().createWebPage(this.activity, extra);
        this.webController.setDefaultHandler(this.webViewCallback);
        this.webController.attachView(this.contentView);
        this.webController.unregisterCodes(115, 10092);
        if(ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.isRunning()) {
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(1));
            if(!TextUtils.isEmpty(this.currentUrl)) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addParams("para1", this.currentUrl);
            }

            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.end();
        }

    }

    @Override
    public void setSupportedCodes(int... codes) {
        if(this.webController != null) {
            this.webController.unregisterCodes(codes);
        }

    }

    private void startLoadTimers() {
        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.startTimeConsuming();
        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.startTimeConsuming();
    }

    private void reportLoadResult(boolean success, String url, String errorType, int errorCode) {
        if(!success) {
            if(ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.isRunning()) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.remove();
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.startRate(false);
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addError(url, errorType, errorCode);
                if(!TextUtils.isEmpty(this.currentUrl)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addParams("para1", this.currentUrl);
                }

                if(!TextUtils.isEmpty(this.webController.getCurrentUrl())) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addParams("realtime1", this.webController.getCurrentUrl());
                }

                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.end();
            }

            if(ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.isRunning()) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.remove();
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.startRate(false);
                if("02".equals(errorType)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(2));
                } else if("03".equals(errorType)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(3));
                }

                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addError(url, errorType, errorCode);
                if(!TextUtils.isEmpty(this.currentUrl)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addParams("para1", this.currentUrl);
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para1", this.currentUrl);
                }

                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.end();
            }
        } else {
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.end();
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(3));
            if(!TextUtils.isEmpty(this.currentUrl)) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para1", this.currentUrl);
            }

            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.end();
        }

    }

    protected void hideWebView() {
        if(this.webController != null && this.webController.getWebViewHost() != null) {
            this.webController.getWebViewHost().setVisibility(View.GONE);
        }

    }

    private void showWebView() {
        if(this.webController != null && this.webController.getWebViewHost() != null) {
            this.webController.getWebViewHost().setVisibility(View.VISIBLE);
        }

    }

    public WebViewHost getWebViewWrapper() {
        return this.webController != null?this.webController.getWebViewHost():null;
    }

    protected void showLoading() {
        if(this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }

    }

    protected void hideLoading() {
        if(this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

    }

    protected View createContentView() {
        return View.inflate(this.activity, R.layout.web_dialog, null);
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    /** True once a URL has been loaded into the dialog's web view. */
    public boolean isInitialized() {
        return this.webViewUsed;
    }

    protected void onLoadComplete() {
    }

    protected int getAnimationStyle(int gravity) {
        return R.style.web_dialog_animation;
    }

    @Override
    public void setListener(CommonWebViewDialog.Listener listener) {
        this.listener = listener;
    }

    public void setInterceptor(WebDialog.InterceptChecker interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void release() {
        if(this.webController != null) {
            this.webController.onStop();
            this.webController.loadUrl("about:blank");
        }

        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void showMessage(String js) {
        if(this.webController != null) {
            this.webController.showMessage(js);
        }

    }

    protected Handler getHandler() {
        return this.handler;
    }

    public BrowserController getWebController() {
        return this.webController;
    }

    public interface InterceptChecker {
        boolean isIntercepted();
    }

    public interface OffsetProvider {
        int getOffset();
    }
}
