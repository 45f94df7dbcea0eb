/*
 * Base for anchor authentication handlers that turn a PlayStatusEntity into UI steps. Subclasses
 * implement handleStatus, and forwardStatus hands a status to the next linked handler.
 * handleAuthStatus maps the authentication result code to the real-person auth screen, an auditing
 * dialog or a listener callback. The listener hears onStatusChanged only through notifyListener,
 * and onFlowFinished after every handleAuthStatus call. The authenticated flag that subclasses set
 * is passed along when the auth screen is launched.
 */
package com.zaltatro.dorvatia.modul.auth.anchor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.starlive.StarOpenLiveReporter;
import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;

public abstract class AuthStatusHandler {

    protected Activity activity;
    protected AuthStatusListener listener;
    /**
     * Subclasses pass this into the events they post; it stays 0 until setSourceType is called.
     */
    protected int sourceType = 0;
    protected boolean authenticated;
    /**
     * Next link in the chain; while it is null, forwardStatus does nothing.
     */
    private AuthStatusHandler nextHandler;

    public AuthStatusHandler(Activity activity) {
        this.activity = activity;
    }

    public void forwardStatus(PlayStatusEntity status) {
        if (nextHandler != null) {
            nextHandler.handleStatus(status);
        }
    }

    protected void setAuthenticated(boolean yes) {
        this.authenticated = yes;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    protected void notifyListener(PlayStatusEntity status) {
        if (this.listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public void handleAuthStatus(PlayStatusEntity status) {
        // Codes -2, -1, 2, 3 and 4 lead to real-person auth, -3 to the auditing dialog and 1 to
        // notifyListener; any other code only reaches the onFlowFinished call below.
        switch (status.getAuthenResult()) {
            case -2:
            case -1:
            case 2:
            case 3:
            case 4:
                // 需要实人认证时跳转认证页面
                if (!TextUtils.isEmpty(status.getAuthenToken())) {
                    ApplicationController.startRealPersonAuth(activity, status.getAuthenToken(), authenticated,
                            status.getImgPath(), 272, false);
                    StatisticsEvents.onEvent(activity, "fx3_star_open_live_to_auth_status");
                    if (MobileLiveStaticCache.isLiveModeSpecial()) {
                        StatisticsEvents.onEvent(activity, "fx_game_live_click", "3");
                    }
                } else {
                    FxToast.showMessage((Context) activity, "实人认证 token 不能为null");
                }
                StarOpenLiveReporter.getInstance().reportStarLive("", "auth_status_check", 0);
                break;
            case -3:
                showAuditingDialog();
                StatisticsEvents.onEvent(activity, "fx3_star_open_live_authing_status");
                StarOpenLiveReporter.getInstance().reportStarLive("", "auth_status_check", 0);
                if (MobileLiveStaticCache.isLiveModeSpecial()) {
                    StatisticsEvents.onEvent(activity, "fx_game_live_click", "3");
                }
                break;
            case 1:
                notifyListener(status);
                break;
        }
        // Runs for every code after the switch, so listeners learn the flow ended even when
        // nothing was shown, or when an overridden notifyListener has only started asynchronous
        // work.
        if (listener != null) {
            listener.onFlowFinished();
        }

    }

    /**
     * Each subclass supplies this; forwardStatus on the previous link calls it.
     */
    protected abstract void handleStatus(PlayStatusEntity status);

    public void showAuditingDialog() {
        String title = activity.getString(R.string.fx_auth_audit_process_dialog_title);
        String message = activity.getString(R.string.fx_auth_audit_process_dialog_message);
        DialogUtils2.showDialog(activity, title, message, "我知道了", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
    }

    public void setListener(
            AuthStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the screen that owns the handler, set through setListener; every call site in
     * this class checks it for null first.
     */
    public interface AuthStatusListener {
        void onStatusChanged(PlayStatusEntity authStatusCheckEntity);

        void onFlowFinished();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
