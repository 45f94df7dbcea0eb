package com.zaltatro.dorvatia.allinone.watch.browser.webdialog;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.beanFan.GuardPopupHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONObject;

public class SimpleWebDialogDelegate extends Delegate {
    private WebDialog webDialog;
    private GuardPopupHelper progressDialog;
    private BaseActivity baseActivity;

    public SimpleWebDialogDelegate(BaseActivity activity) {
        super(activity);
        this.baseActivity = activity;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    public void showUrl(String url, WebDialogParams params) {
        if(!Patterns.WEB_URL.matcher(url).matches()) {
            AppLog.debug("SimpleWebDialogDelegate", "url not matche");
        } else {
            if(this.webDialog == null) {
                this.webDialog = WebDialog.create(this.activity, false, false);
                this.webDialog.setSupportedCodes(new int[]{628, 609, 600});
                this.webDialog.setSupportedCodes(new int[0]);
                this.webDialog.setListener(new CommonWebViewDialog.Listener() {
                    @Override
                    public boolean shouldIntercept() {
                        return SimpleWebDialogDelegate.this.stopped;
                    }

                    @Override
                    public void onEvent(String can) {
                        if(!SimpleWebDialogDelegate.this.isActivityUnavailable()) {
                            SimpleWebDialogDelegate.this.dismissWebDialog();
                            if(!TextUtils.isEmpty(can)) {
                                WebDialogParams params1 = WebDialogParams.parseParamsByUrl(can, LiveRoomInOneStaticCache.getCommonParams());
                                SimpleWebDialogDelegate.this.showUrl(can, params1);
                            }

                        }
                    }

                    @Override
                    public void onCommand(int cmd, JSONObject json, String callback) {
                        super.onCommand(cmd, json, callback);
                        AppLog.debug("SimpleWebDialogDelegate", "callReceiveSubscribeCmd: cmd = " + cmd + " ; json = " + json);
                        switch(cmd) {
                            case 600:
                                SimpleWebDialogDelegate.this.handleResult(json);
                                break;
                            case 609:
                                SimpleWebDialogDelegate.this.showProgress();
                                break;
                            case 628:
                                FxToast.show(SimpleWebDialogDelegate.this.getActivity(), "", 0);
                        }

                    }

                    @Override
                    public void onDismissed() {
                    }
                });
            }

            if(!this.webDialog.isShowing() && !this.webDialog.isLoading()) {
                this.webDialog.setParams(params);
                this.webDialog.loadUrl(url);
            } else {
                AppLog.error("SimpleWebDialogDelegate", "show fail, because the common view is showing");
            }

        }
    }

    public void onEventMainThread(GetCommonWebUrlEvent event) {
        if(!this.isActivityUnavailable() && event != null && !TextUtils.isEmpty(event.url) && this.baseActivity != null && !this.baseActivity.isPaused()) {
            this.showUrl(event.url, event.params);
        }

    }

    private void handleResult(JSONObject result) {
        if(result != null) {
            DorvatiaRouter.jumpShowPage(this.baseActivity, true, result);
        }

    }

    public void showProgress() {
        if(this.progressDialog == null) {
            this.progressDialog = new GuardPopupHelper(this.getActivity(), null);
        }

        this.progressDialog.show(false, false);
    }

    @Override
    public void destroy() {
        super.destroy();
        this.dismissWebDialog();
        if(this.progressDialog != null) {
            this.progressDialog.hide();
            this.progressDialog.destroy();
        }

    }

    private void dismissWebDialog() {
        if(this.webDialog != null) {
            this.webDialog.close();
            this.webDialog = null;
        }

    }
}
