/*
 * Decides whether the current user may use a feature that needs a bound phone or a certification.
 * Each check reads the cached bind status from AppFacade; when that status is not 1, it shows one
 * shared loading dialog and queries the server. A certification query falls back to the bind query
 * whenever it does not confirm certification. BindStatusCallback stores the bind result in
 * GlobalUser and reports it to the listener. The loading dialog and one handle per request kind
 * are static. Dismissing the dialog cancels both requests, and the remaining methods build confirm
 * dialogs that start the phone-binding flow.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.ResponseEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定检测帮助类
 */
public class PhoneBindHelper {
    /**
     * Holds at most one loading dialog. It is reused while set and cleared by dismissLoading.
     */
    private static Dialog loadingDialog;
    /**
     * Holds the in-flight bind query. Each new bind query cancels the previous one first.
     */
    private static RequestHandle<ResponseEntity<JsonElement>> bindRequest;
    private static RequestHandle<ResponseEntity<JsonElement>> certRequest;

    public static void checkPhoneBound(final Activity activity, BindStatusListener listener) {
        if (listener == null || activity == null)
            return;

        if (!AppFacade.isDynamicPhoneBindEnable()) {
            // With dynamic phone binding off, the check passes at once with no request.
            listener.onUserPhoneBindStatusChange(true);
            return;
        }

        final int bindStatus = AppFacade.getPhoneBindStatus();

        // Any cached status other than 1 goes to the network, starting with the certification
        // query.
        if (bindStatus != 1) {
            showLoading(activity);
            requestCertStatus(listener, activity.getClass());
        } else {
            // This branch runs only when bindStatus is 1, so status is always true.
            boolean status = (bindStatus != 0);
            listener.onUserPhoneBindStatusChange(status);
        }

    }

    /**
     * Unlike the other checks, this one ignores the dynamic phone-bind switch and only queries the
     * bind status.
     */
    public static void checkBindStatus(final Activity activity, BindStatusListener listener) {
        if (listener == null || activity == null)
            return;

        final int bindStatus = AppFacade.getPhoneBindStatus();
        if (bindStatus != 1) {
            showLoading(activity);
            requestBindStatus(listener, activity.getClass());
        } else {
            boolean status = (bindStatus != 0);
            listener.onUserPhoneBindStatusChange(status);
        }
    }

    public static void checkCertifiedStatus(final Activity activity, BindStatusListener listener) {
        if (listener == null || activity == null)
            return;

        if (!AppFacade.isDynamicPhoneBindEnable()) {
            listener.onUserPhoneBindStatusChange(true);
            return;
        }

        final int bindStatus = AppFacade.getPhoneBindStatus();
        final boolean isUgc = AppFacade.isUgcPhoneBindEnable();
        if (bindStatus != 1) {
            showLoading(activity);
            // The UGC switch chooses between certification-then-bind and bind only.
            if (isUgc) {
                requestCertStatus(listener, activity.getClass());
            } else {
                requestBindStatus(listener, activity.getClass());
            }
        } else {
            boolean status = (bindStatus != 0);
            listener.onUserPhoneBindStatusChange(status);
        }
    }

    private static void dismissLoading() {
        if (loadingDialog != null) {
            // Exceptions from isShowing or dismiss are printed and swallowed. The field is then
            // cleared regardless, so the next showLoading builds a new dialog.
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    /**
     * Shows the dialog only for an Activity that is not finishing. Any other context gets no
     * dialog, but the caller's request still runs.
     */
    private static void showLoading(Context context) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return;
            try {
                if (loadingDialog == null) {
                    // Back can cancel the dialog, but a touch outside it cannot.
                    loadingDialog = new LoadingDialogBuilder(context, 0).setCanceledOnTouchOutside(false).setCancelable(true)
                            .build();
                    // Any dismissal, whether by the user or by dismissLoading, cancels both
                    // pending requests and clears the dialog field.
                    loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            cancelBindRequest();
                            cancelCertRequest();
                            dismissLoading();
                        }
                    });
                }
                // A dialog that is already showing is not shown again, so chained requests reuse
                // it.
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancel failures are printed and the handle is cleared in every case. cancelCertRequest below
     * follows the same pattern.
     */
    private static void cancelBindRequest() {
        try {
            if (bindRequest != null)
                bindRequest.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindRequest = null;
    }

    private static void cancelCertRequest() {
        try {
            if (certRequest != null)
                certRequest.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        certRequest = null;
    }

    private static void requestBindStatus(final BindStatusListener listener, final Class<? extends Activity> runtimeClass) {
        // Cancels any earlier bind query before starting a new one.
        cancelBindRequest();
        HttpEntity entity = RequestEntityBuilder.buildDefaultEntity();
        // With no request entity, the user is treated as bound: the listener gets true and the
        // loading dialog closes without a request.
        if (entity == null) {
            listener.onUserPhoneBindStatusChange(true);
            dismissLoading();
            return;
        }

        // The result is handled by BindStatusCallback, which closes the loading dialog and
        // notifies the listener.
        bindRequest = HttpClientFactory.newEncodeClient()
                .formRequest()
                .setUrl("https://userinfo.example/get_bind")
                .setEntity(entity)
                .bindActivity(runtimeClass)
                .execute(new BindStatusCallback(listener));
    }

    /**
     * Asks whether the user is certified. A confirmed certification ends the check with true, and
     * every other outcome hands over to requestBindStatus with the loading dialog still shown.
     */
    private static void requestCertStatus(final BindStatusListener listener, final Class<? extends Activity> runtimeClass) {
        cancelCertRequest();
        JSONObject o = new JSONObject();
        // putOpt skips null values, so a missing token or id leaves that key out. A JSONException
        // is printed and the body sent as built so far.
        try {
            o.putOpt("appId", AppConstants.APP_ID);
            o.putOpt("token", GlobalUser.getToken());
            o.putOpt("queryType", "2");
            o.putOpt("platform", AppConfig.getLegacyVersion());
            o.putOpt("version", AppFacade.getVersionCode());
            o.putOpt("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        certRequest = HttpClientFactory.newEncodeClient()
                .jsonRequest()
                .setUrl("https://service.example/fxservice/userspace/queryCertificationStatus")
                .setRequestType(HttpRequestType.ES)
                .setJsonBody(o)
                .bindActivity(runtimeClass)
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // Missing flags count as false. Either flag being true is enough to
                            // pass.
                            boolean fxCert = json.optBoolean("fxCertStatus", false);
                            boolean kgCert = json.optBoolean("kgCertStatus", false);
                            if (fxCert || kgCert) {
                                listener.onUserPhoneBindStatusChange(true);
                                dismissLoading();
                                return;
                            }
                        } catch (Exception e) {
                        }
                        // Reached when neither flag is true or the response does not parse, so the
                        // bind query decides.
                        requestBindStatus(listener, runtimeClass);
                    }

                    @Override
                    public void onFail(Integer num, String content) {
                        // Failures and network errors, which call onFail with nulls, also fall
                        // back to the bind query.
                        requestBindStatus(listener, runtimeClass);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(null, null);
                    }
                });
    }

    /**
     * The listener receives true when the user is bound or certified, and also when the check is
     * skipped or has no request entity.
     */
    public interface BindStatusListener {
        void onUserPhoneBindStatusChange(boolean isBindOrCertified);
    }

    /**
     * Final callback for the bind query. Success always reports a result to the listener, but a
     * failure only shows a toast and leaves the listener uncalled.
     */
    private static class BindStatusCallback extends BaseStringCallback {
        private BindStatusListener listener;

        BindStatusCallback(BindStatusListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFail(Integer errCode, String errMessage) {
            dismissLoading();
            // The listener is only checked for null here and is not invoked on failure.
            if (listener != null) {
                FxToast.show(AppFacade.getApplication(), "目前网络异常，请更换网络后重试", 0);
            }
        }

        @Override
        public void onNetworkError() {
            onFail(-1, "");
        }

        @Override
        public void onSuccess(String content) {
            boolean status = false;
            try {
                final JSONObject json = new JSONObject(content);

                // optInt yields 0 when the key is missing, so only an explicit 1 means bound.
                int bindmobile = json.optInt("bindmobile");
                if (bindmobile == 1) {
                    status = true;
                }
                GlobalUser.setBindMobile(bindmobile); // 无论最新的绑定是什么，都更新
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A response that does not parse leaves status false and GlobalUser unchanged, but the
            // listener is still called.
            dismissLoading();
            if (listener != null) {
                listener.onUserPhoneBindStatusChange(status);
            }
        }
    }

    /**
     * 弹框提示用户绑定手机号
     */
    public static Dialog createBindDialog(Activity activity, String from) {
        return showBindConfirmDialog(activity, "当前功能需要绑定手机后才能使用，快去绑定吧", from);
    }


    /**
     * 弹框提示用户绑定手机号-小视频
     */
    public static Dialog createShortVideoBindDialog(Activity activity) {
        return showBindConfirmDialog(activity, "当前功能需要绑定手机后才能使用，快去绑定吧", "shortvideo");
    }

    /**
     * 弹框提示用户绑定手机号-直播间
     */
    public static Dialog createLiveRoomBindDialog(Activity activity) {
        return showBindConfirmDialog(activity, "当前功能需要绑定手机后才能使用，快去绑定吧", "liveRoom");
    }


    /**
     * 弹框提示用户绑定手机号-动态
     */
    public static Dialog createDynamicsBindDialog(Activity activity) {
        return showBindConfirmDialog(activity, "当前功能需要绑定手机后才能使用，快去绑定吧", "dynamics");
    }

    /**
     * 弹框提示用户绑定手机号
     */
    public static Dialog createBindPromptDialog(Activity activity, String content, String from) {
        // Empty or null content falls back to a fixed prompt text.
        String right = content;
        if (TextUtils.isEmpty(right)) {
            right = "你还没有绑定手机，绑定后才能发送消息";
        }
        return showBindConfirmDialog(activity, right, from);
    }

    /**
     * 弹框提示用户绑定手机号
     */
    public static Dialog showBindConfirmDialog(Activity activity, String content, final String from) {
        // The confirm button starts the phone-binding flow tagged with from, then dismisses. The
        // cancel callback itself does nothing.
        return DialogUtils.showDialog(activity, null, content, "立即绑定", "取消", true, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dlg) {
                GlobalUser.startBindPhone(activity, from);

                if (dlg != null) {
                    dlg.dismiss();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dlg) {
                // do nothing
            }
        });
    }
}
