/*
 * Starts face-verification auth: it shows a loading dialog that cannot be cancelled, then POSTs
 * the user id and device model to presetBegin. A successful response goes to ZmHandler as message
 * 2. ZmHandler reads the response fields and calls onAuthStatus, which branches on the auth
 * result. Network errors, failures and null responses send message 3, which only closes the
 * dialog. ZmHandler passes codes 1 and 3 to the base PollHandler, so a result of 1 with a bound
 * phone reuses the base sign-progress polling. shouldFinish always returns true, so every finished
 * path closes the activity if it is not already finishing.
 */
package com.zaltatro.dorvatia.modul.auth.check;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 芝麻认证的认证结果检测presenter
 */
public class ZmAuthChecker extends BaseAuthChecker {

    public ZmAuthChecker(Activity activity) {
        super(activity);
    }

    @Override
    protected void initHandler() {
        // The base constructor calls this, so ZmHandler is in place before startAuth can post
        // message 2.
        handler = new ZmHandler(this);
    }

    @Override
    public void startAuth() {
        // The dialog has to exist before the request starts, because every callback path ends by
        // dismissing it.
        createDialog();
        openAuthRequest();
    }

    @Override
    protected void onAuthFinished(boolean shouldFinish) {
        if (!shouldFinish) {
            return;
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    protected void createDialog() {
        // Not cancelable, so the user cannot close the dialog while the request or polling is
        // still running.
        loadingDialog = new LoadingDialogBuilder(activity, 0).setCancelable(false).setAutoShow(true).create();
    }

    @Override
    protected void dismissDialog() {
        super.dismissDialog();
    }

    /**
     * 芝麻认证请求
     */
    public void openAuthRequest() {
        JSONObject object = new JSONObject();
        // If a put throws, the exception is only printed and the request still goes out with
        // whatever fields were already added.
        try {
            object.put("kugouId", WebIPCUtil.getKugouId());
            object.put("model", DeviceUtils.getModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "http://api.example/mfx/mps/mobileLive/presetBegin";
        // retryCount(0) means a single attempt. Any failure lands in onNetworkError or onFail and
        // closes the dialog.
        HttpClientFactory.newBuilder().url(url).method("POST")
                .timeout((long) HttpClientFactory.getTimeout()).requestType(HttpRequestType.PRESET_BEGIN)
                .retryCount(0).jsonBody(object).execute(new ObjectCallback<PlayStatusEntity>() {
            @Override
            public void onSuccess(PlayStatusEntity entity) {
                handleStatus(entity);
            }

            @Override
            public void onNetworkError() {
                // A network error closes the dialog without any toast.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onFail(Integer statusCode, String errorMessage) {
                handler.sendEmptyMessage(3);
                // A toast appears only when the server sent a non-empty error message.
                if (!TextUtils.isEmpty(errorMessage)) {
                    FxToast.showText(activity, errorMessage, 0);
                }
            }

            public void handleStatus(PlayStatusEntity response) {
                // A null result only closes the dialog through message 3.
                if (response == null) {
                    handler.sendEmptyMessage(3);
                    return;
                }
                // Status handling is posted to the handler rather than called here. The checker is
                // then fetched through the weak reference, and nothing happens if it has already
                // been collected.
                Message msg = Message.obtain();
                msg.obj = response;
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 芝麻认证状态处理
     */
    public void onAuthStatus(int authStatus, boolean isMobileBinded, String authToken, String zmWebUrl,
                             int signSongCount) {
        switch (authStatus) {
            // -3 means an application has already been submitted. A tip dialog shows, and the
            // activity finishes only when its button is pressed.
            case -3:
                dismissDialog();
                showAuditTipDialog();
                break;
            case -1:
            case -2:
            case 2:
            case 3:
            case 4:
                dismissDialog();
                // With a token, the auth page opens, a statistics event is logged and the activity
                // finishes. With an empty token, only a toast appears and the activity stays open,
                // with the dialog already closed.
                if (!TextUtils.isEmpty(authToken)) {
                    ApplicationController
                            .openAuthPage(activity, authToken, isMobileBinded, zmWebUrl);
                    StatisticsEvents
                            .onEvent(activity, "fx3_star_open_live_to_auth_status");
                    onAuthFinished(shouldFinish());
                } else {
                    FxToast.showText(activity, "芝麻认证 token 不能为null", 0);
                }
                break;
            case 1:
                // With a bound phone the dialog stays up while sign progress is polled. Otherwise
                // the bind-phone page opens with is_from_zmauth_source set, and then the
                // activity finishes.
                if (WebIPCUtil.isPhoneBind()) {
                    pollSignProgress();
                } else {
                    dismissDialog();
                    openAuthActivity();
                    onAuthFinished(shouldFinish());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 已提交申请的提示
     */
    private void showAuditTipDialog() {
        String title = activity.getString(R.string.fx_auth_audit_tip_dialog_title);
        String content = activity.getString(R.string.fx_auth_audit_check_dialog_message);
        DialogUtils2.showTipDialog(activity, title, content, "我知道了", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                onAuthFinished(shouldFinish());
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
    }

    private void openAuthActivity() {
        Intent intent = new Intent();
        // The bind-phone page receives this flag so it can tell that it was opened from this auth
        // flow.
        intent.putExtra("is_from_zmauth_source", true);
        intent.putExtra("scene", "");
        DorvatiaRouter.startBindPhoneActivity(activity, intent, 0, 0);
    }

    @Override
    protected boolean shouldFinish() {
        return true;
    }

    private static class ZmHandler extends PollHandler {

        public ZmHandler(BaseAuthChecker presenter) {
            super(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast holds because ZmHandler is only created in ZmAuthChecker.initHandler, with
            // that checker as its presenter.
            ZmAuthChecker presenter = (ZmAuthChecker) presenterRef.get();
            if (presenter == null) {
                return;
            }
            int what = msg.what;

            // Codes 1 and 3 go to PollHandler (poll again, close dialog). Only code 2 is handled
            // here, and any other code is ignored.
            if (presenter.isAllowedCode(what)) {
                super.handleMessage(msg);
                return;
            }

            switch (what) {
                case 2:
                    // If the message carries no PlayStatusEntity, the defaults lead to case -1
                    // with an empty token. That shows the token toast instead of opening the auth
                    // page.
                    PlayStatusEntity data = null;
                    if (msg.obj instanceof PlayStatusEntity) {
                        data = (PlayStatusEntity) msg.obj;
                    }
                    boolean isMobileBinded = false;
                    String authToken = "";
                    int signSongCount = 0;
                    String zmWebUrl = "";
                    int authStatus = -1;
                    if (data != null) {
                        authStatus = data.getAuthenResult();
                        authToken = data.getAuthenToken();
                        zmWebUrl = data.getImgPath();
                        // The phone-bound flag is true only when signGray equals 1.
                        isMobileBinded = 1 == data.getSignGray();
                        // The preset song count is narrowed from its getter's type to an int.
                        signSongCount = (int) data.getPreSetSongCount();
                    }
                    presenter.onAuthStatus(authStatus, isMobileBinded, authToken, zmWebUrl, signSongCount);
                    break;
            }
        }
    }
}
