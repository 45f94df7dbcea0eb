/*
 * Finds the user's bound phone number and opens ForgetPayPwdActivity with it, or asks the user to
 * bind a phone first. checkBindMobile reuses a cached number when it is valid; otherwise
 * checkBindMobile2 asks BindStatusProtocol whether a phone is bound and, if so, makes a second
 * request for the login number. A UserRequest event from EventBus can also supply the number. The
 * requesting flag blocks new lookups and page launches while a status request is pending.
 * riskVerify changes the dialog text, how events are handled and how the page is started. Call
 * release when done to unregister from EventBus and drop the activity.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRequest;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogClickListener;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneNumberHelper;
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol;
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol.BindStatusCallback;
import com.zaltatro.dorvatia.modul.mystarbeans.ui.ForgetPayPwdActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 检测绑定手机号
 */
public class BindMobileHelper {
    /**
     * Held until release sets it to null, which is why the callbacks check for null, and mostly
     * for isFinishing, before touching the UI.
     */
    private Activity activity;
    /**
     * Cached number that later checkBindMobile calls reuse; it is set by a UserRequest event or by
     * the login_mobile lookup.
     */
    private String phoneNumber;
    /**
     * True from the moment checkBindMobile2 dispatches the status request until one of its outer
     * callbacks clears it.
     */
    private boolean requesting;
    /**
     * 风控手机验证标记
     */
    private boolean riskVerify;

    public BindMobileHelper(Activity activity) {
        this.activity = activity;
        // Registers so that onEventMainThread receives UserRequest events on the main thread;
        // release must undo this.
        EventBus.getDefault().register(this);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        this.activity = null;
    }

    /**
     * Events are ignored in risk mode, so there the number comes only from the server lookup.
     * Otherwise the event value replaces the cached number, and openForgetPayPwdPage then rejects
     * it if it is empty.
     */
    public void onEventMainThread(UserRequest event) {
        if (event != null) {
            if (riskVerify) return; // 风控验证，不需要绑定手机

            phoneNumber = event.value;
            openForgetPayPwdPage();
        }
    }

    public void checkBindMobile() {
        // A status lookup is already pending, so repeated calls are dropped.
        if (requesting) return;

        // The cached number is reused only if it is non-empty and passes
        // PhoneNumberHelper.isPhoneNumber.
        if (!TextUtils.isEmpty(phoneNumber) && PhoneNumberHelper.isPhoneNumber(phoneNumber)) {
            // In risk mode a cached number is not reused and the server is asked again; otherwise
            // the page opens right away.
            if (riskVerify) {
                // 风控验证
                checkBindMobile2();
            } else {
                // 非风控验证
                openForgetPayPwdPage();
            }
            return;
        }

        // There is no usable cached number, so fall back to the server lookup.
        checkBindMobile2();
    }

    /**
     * 判断是否绑定手机
     */
    private void checkBindMobile2() {
        final BindStatusProtocol protocol = new BindStatusProtocol(activity);
        protocol.request(SessionState.getUserId(), SessionState.getUserToken(), new BindStatusCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Cleared before the activity checks, so a result dropped for a finished activity
                // does not block later calls.
                requesting = false;
                if (activity == null || activity.isFinishing()) return;
                if (data == null) return;
                // optInt returns 0 when the field is missing, so a missing field takes the
                // not-bound branch and shows the bind dialog.
                int bindMobile = data.optInt("bindmobile");
                if (bindMobile == 1) {// 已经绑定过手机
                    // 获取手机号
                    protocol.request(SessionState.getUserId(), 1, SessionState.getUserToken(), new BindStatusCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if (activity == null || activity.isFinishing()) return;
                            if (data == null) return;
                            // optString returns an empty string when the field is missing, and in
                            // that case nothing happens.
                            String mobile = data.optString("login_mobile");
                            if (!TextUtils.isEmpty(mobile)) {
                                phoneNumber = mobile;
                                // 打开忘记支付密码页面
                                openForgetPayPwdPage();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String message) {
                            // The server's message takes priority; the error code is mapped only
                            // when the message is empty.
                            if (TextUtils.isEmpty(message)) {
                                message = getBindErrorMessage(errorCode);
                            }
                            // This cast requires the activity to be a BaseActivity.
                            if (!TextUtils.isEmpty(message) && activity != null) {
                                ((BaseActivity)activity).showToastShort(message);
                            }
                        }
                    });
                } else {
                    // 未绑定手机号
                    showBindRequiredDialog();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Returns before clearing requesting when the activity is gone or finishing, so
                // the flag stays set in that case.
                if (activity == null || activity.isFinishing()) return;
                requesting = false;
                if (TextUtils.isEmpty(message)) {
                    message = getBindErrorMessage(errorCode);
                }
                // 显示错误消息
                showMessageDialog(message);
            }
        });

        // Set after the request call returns, so later calls treat the lookup as pending until a
        // callback clears it.
        requesting = true;
    }

    /**
     * 打开忘记密码页面
     */
    private void openForgetPayPwdPage() {
        // Won't launch without a number or while a status lookup is pending.
        if (TextUtils.isEmpty(phoneNumber) || requesting) return;

        Intent intent = new Intent(activity, ForgetPayPwdActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("KEY_VERIFY_TYPE", riskVerify);
        // Only the normal flow asks for a result; the host activity's onActivityResult sees
        // request code 5002 when the page returns.
        if (riskVerify) { // 风控检测过来的，就不需要返回结果
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, 5002);
        }
    }

    /**
     * 打开绑定手机页面
     */
    private void openBindMobilePage() {
        GlobalUser.startBindPhone(activity, "");
    }

    /**
     * 未绑定手机提示
     */
    private void showBindRequiredDialog() {
        // The message text depends on riskVerify. The confirm button opens the bind page, and the
        // other button only dismisses the dialog.
        DialogUtils2.showDialog(activity, "您还没有绑定手机哦", riskVerify ? "当前账号存在风险，请立即绑定手机！" : "找回提现密码需要先绑定手机账号哦", "绑定手机", "放弃", false, new DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                openBindMobilePage();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出message提示
     */
    private void showMessageDialog(String message) {
        // Single-button dialog; both the confirm and the cancel callbacks only dismiss it.
        DialogUtils2.showDialog((Context) activity, null, message, "确定", true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取绑定错误消息
     */
    private String getBindErrorMessage(int errorCode) {
        // Checks activity first because release may already have cleared it. Codes other than the
        // three handled below, and a missing activity, all give the same default text.
        if (activity == null) return "绑定失败";
        if (30733 == errorCode) {
            return activity.getString(R.string.fx_bindmobile_already_binded);
        } else if (30730 == errorCode) {
            return activity.getString(R.string.fx_bindmobile_errorpassword);
        } else if (-1 == errorCode) {
            return activity.getResources().getString(R.string.fx_bindmobile_no_network);
        } else {
            return "绑定失败";
        }
    }

    /**
     * 是否风控验证手机
     */
    public void setRiskVerify(boolean riskVerify) {
        // Must be set before checkBindMobile to take effect, since it controls event handling, the
        // cached-number path, the dialog text and how the page is started.
        this.riskVerify = riskVerify;
    }
}
