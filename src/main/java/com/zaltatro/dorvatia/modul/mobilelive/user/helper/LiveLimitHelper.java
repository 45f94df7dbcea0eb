/*
 * Gates opening a live broadcast behind a server-side broadcast-limit check and, when the user is
 * limited, an identity verification flow. start stores the activity and Callback2, then runs
 * checkLiveLimit. A limited result fetches auth info, shows a confirm dialog, and hands the entity
 * to a lazily created BaseAuthContext. Each outcome goes through an on* handler into notifyResult,
 * which maps a numeric result to onAllowed or onDenied and drops the callback. release tears down
 * the auth context and loading dialog and detaches the activity.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;
import com.zaltatro.dorvatia.allinone.watch.redfail.RedFailDialog;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;
import com.zaltatro.dorvatia.core.protocol.livelimit.LiveLimitProtocol;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;
import com.zaltatro.dorvatia.modul.authv2.protocol.AuthInfoJsonProtocol;
import com.zaltatro.dorvatia.modul.authv2.strategy.AuthCallback;
import com.zaltatro.dorvatia.modul.authv2.strategy.BaseAuthContext;
import com.zaltatro.android.kuqun.kuqunchat.helper.check.entity.LiveLimitEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.LiveLimitAuthEvent;

public class LiveLimitHelper {

    /**
     * Set by start and cleared by notifyResult after it fires, so a second result for the same
     * start is only logged.
     */
    private Callback2 callback;

    /**
     * Activity and callback are stored before checkLiveLimit runs because the loading dialog and
     * the failure dialog are built from this activity.
     */
    public void start(Activity activity, Callback2 callback) {
        this.activity = activity;
        this.callback = callback;
        checkLiveLimit();
    }

    /**
     * Result codes from the on* handlers are 0 data error, 1 no limit, 2 relieved, 3 relieve
     * failed and 4 cancelled. Only 3 and 4 deny; 0, 1, 2 and any other value allow, so a network
     * error during the check still ends in onAllowed.
     */
    public void notifyResult(int result) {
        if (callback != null) {
            if (result == 3 || result == 4) {//拒播或取消验证
                callback.onDenied();
            } else {//直播或解除成功
                callback.onAllowed();
            }
            callback = null;
        } else {
            // Reached when a result arrives after the callback was already used or never set; it
            // is recorded as a statistics event instead.
            StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_open_live_limit_request", "3", "mCallback == null");
        }
    }

    /**
     * Closes the auth context and loading dialog whatever state the activity is in, then detaches
     * the activity so later async callbacks see isActivityInvalid as true.
     */
    public void release() {
        if (authStrategy != null) {
            authStrategy.release();
            authStrategy = null;
        }
        dismissLoading();
        activity = null;
    }

    private void checkLiveLimit() {
        // Without a session nothing is requested and the callback is not called; only a statistics
        // event records the stop.
        if (!SessionState.isLoggedIn()) {
            reportEvent(5, "checkLiveLimit");
            return;
        }
        // A failure dialog is prepared only for BaseActivity hosts; other activities get null, and
        // each use below checks for that.
        final RedFailDialog pendingRedFail = activity instanceof BaseActivity ? RedFailDialog.builder().setPageId(215832778).setActivity((BaseActivity) activity).build() : null;
        showLoading(215832778);
        LiveLimitProtocol protocol = new LiveLimitProtocol();
        protocol.request(SessionState.getUserId(), SessionState.getUserToken(), new LiveLimitProtocol.Callback() {
            @Override
            public void onSuccess(LiveLimitEntity entity) {
                if (pendingRedFail != null) {
                    pendingRedFail.dismiss();
                }
                // A null entity counts as no limit. When auth is needed, the loading dialog stays
                // up while auth info is fetched.
                if (entity != null && entity.isNeedToAuth()) {
                    requestAuthInfo(entity.type, entity.message);
                } else {
                    onNoLimit();
                }
            }

            @Override
            public void onNetworkError() {
                // The no-network message needs the activity's strings, so it is skipped once the
                // helper has been released.
                if (pendingRedFail != null && activity != null) {
                    pendingRedFail.setNoNetwork();
                    pendingRedFail.showMessage(activity.getString(R.string.fa_common_no_network));
                }
                onDataError();
            }

            @Override
            public void onFail(Integer code, String msg) {
                // On a server failure the result is reported first and the prepared dialog is
                // shown afterwards.
                onDataError();
                if (pendingRedFail != null) {
                    pendingRedFail.show();
                }
            }
        });
    }

    private void requestAuthInfo(final int type, final String reason) {
        if (!SessionState.isLoggedIn()) {
            reportEvent(5, "requestAuthInfo");
            return;
        }
        AuthInfoJsonProtocol protocol = new AuthInfoJsonProtocol(activity);
        protocol.request(type, new CachedHttpProtocol.JsonResponseHandler<AuthEntity>() {
            @Override
            public void onSuccess(AuthEntity obj) {
                super.onSuccess(obj);
                // After release or while the activity is finishing, the flow stops here without
                // calling the callback.
                if (isActivityInvalid()) {
                    reportEvent(5, "hostInvalid");
                    return;
                }
                hideLoading();
                if (obj != null) {
                    // The server-provided reason is placed inside the message. "Next" starts
                    // verification, while "Cancel" ends with result 4.
                    DialogUtils2.showConfirmDialog(activity, "认证提示", "你因" + reason + "被限制开播，请点击下一步核实身份", "下一步", "取消", false, true, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            // Verification starts, then the loading dialog is shown again under a
                            // second page id while it runs.
                            startAuthFlow(obj);
                            showLoading(863348341);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            onRelieveCancel();
                        }
                    });
                } else {
                    onDataError();
                }
            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                onDataError();
            }
        });
    }

    private void startAuthFlow(final AuthEntity entity) {
        if (entity == null) return;

        // Created once and reused across flows until release nulls it.
        if (authStrategy == null) {
            authStrategy = new BaseAuthContext(activity);
        }
        // Retry is switched off on the entity before it is handed to the auth context.
        entity.isShowRetry = false;
        // Announces on EventBus2 that live-limit verification is starting.
        EventBus2.getInstance().post(new LiveLimitAuthEvent());
        authStrategy.startByAuthEntity(entity, BaseAuthContext.AUTH_FROM_TYPE.LIVE_LIMIT, new AuthCallback() {
            @Override
            public void onSuccess() {
                onRelieveSuccess();
            }

            @Override
            public void onFail(final int errorType, final String errorMsg) {
                if (isActivityInvalid()) {
                    return;
                }
                hideLoading();
                // errorType 1 gives result 4. Any other type shows a failure dialog, using the
                // server message or a default when that is empty, and either button gives result
                // 3.
                if (errorType == 1) { //点了取消
                    onRelieveCancel();
                } else {
                    final String defaultError = "请确保本人身份信息正确无误，若认证次数已用尽，请明日再试";
                    String message = TextUtils.isEmpty(errorMsg) ? defaultError : errorMsg;
                    DialogUtils2.showConfirmDialog(activity, "认证失败", message, activity.getString(R.string.fa_common_ok), null, false, true, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            onRelieveFailed();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                            onRelieveFailed();
                        }
                    });
                }
            }

            public void onStart() {

            }
        });
    }

    /**
     * Shared by check failures and auth-info failures alike.
     */
    private void onDataError() {
        hideLoading();
        reportEvent(4, "handleGetDataError");
        notifyResult(0);
    }

    private void onRelieveCancel() {
        reportEvent(4, "handleLimitRelieveCancel");
        notifyResult(4);
    }

    private void onRelieveSuccess() {
        hideLoading();
        reportEvent(4, "handleLimitRelieveSuccess");
        notifyResult(2);
    }

    private void onRelieveFailed() {
        hideLoading();
        reportEvent(4, "handleLimitRelieveFailed");
        notifyResult(3);
    }

    private void onNoLimit() {
        hideLoading();
        reportEvent(4, "handleNoLimit");
        notifyResult(1);
    }

    /**
     * from is sent as a string, e.g. 4 becomes "4", with msg naming the step that reported.
     */
    private void reportEvent(int from, String msg) {
        StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_open_live_limit_request", "" + from, msg);
    }

    /**
     * Loading dialog, created lazily by showLoading and reused for both page ids.
     */
    private Dialog dialog;
    private Activity activity;
    private BaseAuthContext authStrategy;

    /**
     * The first call builds the dialog. Each call reuses it and shows it when hidden,
     * updating the page id if it is a LoadingDialog.
     */
    private void showLoading(int page) {
        if (dialog == null) {
            dialog = new LoadingDialogBuilder(activity, page).setCancelable(true).build();
        }
        if (!dialog.isShowing()) {
            if (dialog instanceof LoadingDialog) {
                ((LoadingDialog) dialog).setPageId(page);
            }
            dialog.show();
        }
    }

    /**
     * Skips dismissal once the activity is gone or finishing; release calls dismissLoading
     * directly to close it regardless.
     */
    private void hideLoading() {
        if (isActivityInvalid()) return;
        dismissLoading();
    }

    public boolean isActivityInvalid() {
        return activity == null || activity.isFinishing();
    }

    private void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * onAllowed covers results 0, 1 and 2; onDenied covers 3 and 4.
     */
    public interface Callback2 {
        void onAllowed();

        void onDenied();
    }
}
