/*
 * Handles one-tap login with the device phone number carried in the host Activity's intent. A
 * login tap runs the agreement check and then UserHelper.checkBeforeLogin, whose callback starts
 * MobileQuickLoginHelper.loginByMobile. Success records the chosen accounts and finishes the
 * Activity. On failure the code picks one path: code -2 swaps in a new number, 34175 opens the
 * multi-account picker, LoginErrorHandler handles its own cases, and anything else leads to a
 * toast and a switch-method dialog. onDestroy dismisses the dialog, releases the picker, removes
 * the login listener and clears pending messages.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.MultiAccountDelegate;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.ThirdPartyLoginDelegate;
import com.zaltatro.dorvatia.core.modul.user.entity.AccountEventEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.event.StateEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginErrorHandler;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.core.modul.user.helper.MobileQuickLoginHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录
 */
@PageInfoAnnotation(id = 443096865)
public class QuickLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the intent in onCreate and replaced with the server-supplied value when a -2
     * failure arrives.
     */
    private String phoneNumber;
    private TextView phoneNumberText;
    private Button loginButton;
    /**
     * Kept so that onDestroy can remove it from LoginManager.
     */
    private UserInfoListener loginCallback;
    /**
     * Created on the first failure that needs it and reused afterwards.
     */
    private Dialog switchDialog;
    private boolean fromMainRecommend;
    private int recommendGiftId;
    /**
     * Created lazily the first time a multi-account choice is needed, and released in onDestroy.
     */
    private MultiAccountDelegate accountController;
    private QuickLoginHandler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields keep their defaults (false, 0, null) when there is no usable Activity or
        // intent.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity().getIntent() != null) {
            fromMainRecommend = getActivity().getIntent().getBooleanExtra("KEY_LOGIN_FORM_MAIN_RECOMMEND_AWARD", false);
            recommendGiftId = getActivity().getIntent().getIntExtra("KEY_LOGIN_FORM_MAIN_RECOMMEND_AWARD_GIFTID", 0);
            phoneNumber = getActivity().getIntent().getStringExtra("key.mobile.quick.number");
        }
        handler = new QuickLoginHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_phone_quick_login_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //埋点
        LoginStatistics.logPageShow(getActivity(), 3, RemoteConfig.getFxLoginAgreementShowType());

        phoneNumberText = view.findViewById(R.id.fx_encrypt_phone_number);
        // An empty number only changes the label; the login request still sends phoneNumber as it
        // is.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberText.setText("+86 " + phoneNumber);
        } else {
            phoneNumberText.setText("号码异常");
        }
        TextView otherLoginWay = view.findViewById(R.id.fx_other_login_way);
        otherLoginWay.setOnClickListener(this);

        loginButton = view.findViewById(R.id.fx_quick_login_btn);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fx_quick_login_btn) {
            //隐藏键盘后再提示协议隐私
            DisplayUtils.hideSoftInput(getActivity());
            // A false result stops here. retryLogin is passed along so the flow can continue after
            // the agreement prompt, as its own comment says. The cast assumes the host is an
            // AbsLoginActivity.
            if (getActivity() == null || !((AbsLoginActivity) getActivity()).checkAgreement(this::retryLogin)) {
                return;
            }
            checkAccountThenLogin();
        } else if (id == R.id.fx_other_login_way) {
            // Posts the same idle StateEvent that the switch dialog's confirm button posts.
            EventBus2.getDefault().post(new StateEvent(StateEvent.stateIdle));
        }
    }

    /**
     * 协议隐私弹窗点击后再登录
     */
    private void retryLogin() {
        checkAccountThenLogin();
    }

    private void checkAccountThenLogin() {
        // doLogin runs as the callback once the pre-login check passes.
        UserHelper.checkBeforeLogin(getActivity(), this::doLogin);
    }

    private void doLogin() {
        requestQuickLogin();
    }

    private void requestQuickLogin() {
        // userId 0 means no account has been picked yet. The picker later calls loginWithAccount
        // directly with the chosen id.
        requestLogin(0);
        if (fromMainRecommend) {
            LoginStatistics.logLoginClickDetail(getContext(), 1, true, recommendGiftId);
        } else {
            LoginStatistics.logLoginClick(getContext(), 1);
        }
    }

    private void setLoginInProgress() {
        loginButton.setEnabled(false);
        loginButton.setText("登录中...");
    }

    private void resetLoginButton() {
        loginButton.setEnabled(true);
        loginButton.setText("本机号码一键登录");
    }

    private void requestLogin(final long userId) {
        loginWithAccount(null, userId);
    }

    private void loginWithAccount(final List<KgMultiAccountEntity> accounts, final long userId) {
        // When the host is invalid nothing happens, not even the button state change.
        if (isHostInvalid()) {
            return;
        }
        // The button stays disabled until a failure path calls resetLoginButton. Success finishes
        // the Activity instead.
        setLoginInProgress();
        // The listener is stored in loginCallback as it is created so onDestroy can detach it.
        MobileQuickLoginHelper.loginByMobile(mActivity.getApplicationContext(), phoneNumber, userId, loginCallback = new UserInfoListener() {

            @Override
            public void onSuccess(UserRecord records) {
                // accounts is null for a plain login and holds the picker's selection when the
                // login came from showMultiAccountDialog.
                if (records != null) {
                    MultiAccountHelper.INSTANCE.onLoginSuccess(accounts, records.kugouId);
                }
                if (fromMainRecommend) {
                    LoginStatistics.logLoginSuccessDetail(null, 1, true, recommendGiftId);
                } else {
                    LoginStatistics.logLoginSuccess(null, 1);
                }
                if (!isHostInvalid()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(int errorCode, String message, String extra_str) {
                if (isHostInvalid()) {
                    return;
                }
                resetLoginButton();

                // For -2 with both strings set, extra_str becomes the new number. The intent is
                // updated so a recreated fragment reads the new number in onCreate, and the login
                // delegate gets it too. No retry is made; the user taps again.
                if (errorCode == -2 && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(extra_str)) {
                    FxToast.showToast(getActivity(), message, 0);
                    phoneNumber = extra_str;

                    phoneNumberText.setText("+86 " + phoneNumber);
                    if (getActivity() != null && !getActivity().isFinishing() && getActivity().getIntent() != null) {
                        getActivity().getIntent().putExtra("key.mobile.quick.number", phoneNumber);
                    }
                    if (getActivity() instanceof AbsLoginActivity) {
                        ThirdPartyLoginDelegate loginDelegate = ((AbsLoginActivity) getActivity()).getLoginDelegate();
                        if (loginDelegate != null) {
                            loginDelegate.setLoginInfo(new AccountEventEntity(8, phoneNumber));
                        }
                    }
                    return;
                }
                // extra_str carries the JSON account list that showMultiAccountDialog parses,
                // together with the cached token.
                if (errorCode == 34175) {
                    showMultiAccountDialog(phoneNumber, MobileQuickLoginHelper.getCachedToken(), extra_str);
                    return;
                }
                // A true result means LoginErrorHandler dealt with the error. Its retry callback
                // repeats requestLogin with the same userId.
                if (LoginErrorHandler.handleLoginError(getActivity(), errorCode, 8, extra_str, message, new Function0<Unit>() {

                    @Override
                    public Unit invoke() {
                        requestLogin(userId);
                        return null;
                    }
                })) {
                    return;
                }
                // 34256 resets the stored auth time before the fallback UI below.
                if (errorCode == 34256) {
                    MobileQuickLoginHelper.resetAuthTime();
                }
                // With no message the switch dialog appears at once. Otherwise the toast shows now
                // and message 1 opens the dialog 1000ms later through the handler.
                if (TextUtils.isEmpty(message)) {
                    showSwitchLoginDialog();
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    FxToast.showToast(getActivity(), message, 0);
                }
            }
        });
    }

    /**
     * A static class holding only a weak reference, so a delayed message does not keep the
     * fragment alive. onDestroy also clears its queue.
     */
    private static class QuickLoginHandler extends Handler {

        private WeakReference<QuickLoginFragment> activityRef;

        private QuickLoginHandler(QuickLoginFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the fragment is collected are dropped.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            QuickLoginFragment activity = activityRef.get();
            if (msg.what == 1) {
                activity.showSwitchLoginDialog();
            }
        }
    }

    private void showSwitchLoginDialog() {
        // The dialog is built on the first call, and later calls only re-show it when it is
        // hidden.
        if (switchDialog == null) {
            switchDialog = DialogUtils2.showDialog(getContext(), null, "一键登录失败，是否更换其他登录方式", "更换", "取消", new DialogUtils.DialogClickListener() {

                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                    EventBus2.getDefault().post(new StateEvent(StateEvent.stateIdle));
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        } else if (!switchDialog.isShowing()) {
            switchDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 34183 with RESULT_OK ends the host Activity.
        if (requestCode == 34183 && resultCode == Activity.RESULT_OK) {

            if (!isHostInvalid()) {
                mActivity.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showMultiAccountDialog(String phoneNumber, String token, String data) {
        // Without account data nothing is shown, and the button has already been reset by onFail.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            // Accounts come from the "info_list" array. A JSON error is printed and no picker
            // appears.
            List<KgMultiAccountEntity> accounts = JsonUtils2.parseList(json.getJSONArray("info_list"), KgMultiAccountEntity.class);
            if (accountController == null) {
                accountController = new MultiAccountDelegate(getActivity());
            }
            accountController.checkAndSelectAccounts(phoneNumber, null, token, accounts,
                    new MultiAccountDelegate.MultiAccountCallback() {

                        @Override
                        public void onSelect(List<KgMultiAccountEntity> selectedAccounts, long id) {
                            // Re-enters the login with the selection, so a later success passes
                            // these accounts to MultiAccountHelper.
                            loginWithAccount(selectedAccounts, id);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a visible switch dialog so it does not outlive the fragment.
        if (switchDialog != null && switchDialog.isShowing()) {
            switchDialog.dismiss();
        }
        if (accountController != null) {
            accountController.release();
        }
        // Detaches the pending login listener so a late result is not delivered to a destroyed
        // fragment.
        if (loginCallback != null) {
            LoginManager.getInstance(getContext()).removeListener(loginCallback);
            loginCallback = null;
        }
        if (handler != null) {
            // Drops any queued delayed message so the switch dialog cannot open after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
