/*
 * Runs an SMS-code login screen: the user enters an 11-digit phone number, asks for a verification
 * code, then sends phone and code to LoginManager. Text-change listeners on the two
 * FXInputEditText fields turn the send and login buttons on and off. After a code is sent,
 * CountdownHandler ticks once a second to relabel and re-enable the send button and to change the
 * code field's right margin. The fields counting, loggingIn, mobileNumber and countdownSeconds are
 * shared between these paths. Sending can be gated by an agreement check on AbsLoginActivity;
 * login can be gated by that check too and always passes UserHelper.checkBeforeLogin. A multi-user
 * login failure opens a selection dialog, and the account picked there re-runs the login with that
 * user id.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.MultiAccountDelegate;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginErrorHandler;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneNumberHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.login.request.MobileCodeLoginRequest;
import com.zaltatro.dorvatia.core.protocol.phone.SendPhoneCodeProtocol;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 774347268)
public class MobileCodeLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned by the CountdownHandler constructor rather than here, so it stays null until
     * initViews has built timerHandler.
     */
    private Resources resources;
    /**
     * Reused buffer for the countdown label, cleared before each tick so a label never carries
     * text from the previous second.
     */
    private StringBuilder textBuilder;
    /**
     * Seconds left before the code can be re-sent; the handler posts-decrements it on each tick
     * and every successful send resets it to 30.
     */
    private int countdownSeconds = 30;
    private UserInfoListener loginCallback;
    /**
     * True from startCountdown until stopCountdown; while set, the phone listener keeps the send
     * button disabled whatever the input length.
     */
    private boolean counting;
    /**
     * Set by doLogin and cleared by resetInputs; onClick ignores every click while it is true, so
     * a second request cannot start mid-login.
     */
    private boolean loggingIn = false;
    private boolean fromRecommendAward;
    private int recommendGiftId;
    private View rootView;
    private FXInputEditText phoneEdit;
    private FXInputEditText codeEdit;
    private TextView sendCodeText;
    private Button loginButton;
    private Dialog loadingDialog;
    /**
     * Starts as the intent extra (possibly null), then each send or login attempt overwrites it
     * with the trimmed phone input; doLogin and the multi-account dialog read this field, not the
     * edit text.
     */
    private String mobileNumber;
    /**
     * When it equals 1, initViews hides the phone field, shows the tips and customer-service views
     * for a valid number, and sends a code right away.
     */
    private int loginSource;
    private PhoneNumberHelper loginHelper;
    private CountdownHandler timerHandler;
    private LoginPromptView messageHelper = new LoginPromptViewImpl();
    private MultiAccountDelegate multiAccountDialog;
    /**
     * Last right margin applied to the code field's content view; CountdownHandler compares it
     * with its own default before changing it.
     */
    public int marginRight;

    /**
     * Shows the loading dialog, then asks SendPhoneCodeProtocol to send a code to the given
     * number; both callbacks check isActivityGone before touching views, because the reply can
     * arrive after the activity closed.
     */
    private void sendVerifyCode(String mobileNumber) {
        if (isActivityGone()) return;
        showLoadingDialog();
        SendPhoneCodeProtocol verifyRequest = new SendPhoneCodeProtocol(getActivity());
        messageHelper.onLoginStart(getActivity(), 853349986);
        verifyRequest.send(mobileNumber, 5, new SendPhoneCodeProtocol.SendPhoneCodeCallback() {
            @Override
            public void onSuccess(int errorCode) {
                messageHelper.onLoginSuccess();
                if (isActivityGone()) return;
                dismissLoadingDialog();
                getBaseActivity().showToastText("已发送验证码");
                sendCodeText.setEnabled(false);
                setRightMargin(DisplayUtils.dip2px(getActivity(), 125F));
                countdownSeconds = 30;
                startCountdown();
                // The keyboard is raised on the code field 500ms later through timerHandler, so a
                // stopCountdown before then also removes this runnable along with the tick
                // messages.
                timerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DisplayUtils.showSoftInput(getContext(), codeEdit.getEditText());
                    }
                }, 500);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (isActivityGone()) return;

                // A blank server message falls back to the generic send-failure string, so the
                // user always gets some text.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = getContext().getString(R.string.fx_send_mobile_code_fail);
                }

                dismissLoadingDialog();
                messageHelper.onLoginFail(hostActivity, errorMsg);
            }
        });
    }

    /**
     * Covers both a detached fragment (no activity) and an activity that is already closing;
     * callers use it to skip UI work in late callbacks.
     */
    public boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing loginCallback keeps a pending login reply from reaching this destroyed
        // fragment; it is non-null only once doLogin has run.
        dismissLoadingDialog();
        if (loginCallback != null) {
            LoginManager.getInstance(getActivity()).removeListener(loginCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent extras seed the award flags, login source and a preset number; without an intent,
        // loginSource stays 0 and mobileNumber stays empty.
        loginHelper = new PhoneNumberHelper(getActivity());
        Intent intent = getActivity().getIntent();
        loginSource = 0;
        mobileNumber = "";
        if (intent != null) {
            fromRecommendAward = intent.getBooleanExtra("KEY_LOGIN_FORM_MAIN_RECOMMEND_AWARD", false);
            recommendGiftId = intent.getIntExtra("KEY_LOGIN_FORM_MAIN_RECOMMEND_AWARD_GIFTID", 0);
            loginSource = getActivity().getIntent().getIntExtra("SOURCE_MOBILE_CODE_LOGIN", 0);
            mobileNumber = getActivity().getIntent().getStringExtra("KEY_MOBILE_NUMBER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fx_mobile_code_login_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Wires the listeners, applies sizes that depend on the screen, and picks the layout for the
     * login source; it must finish before any code send, since the countdown relies on textBuilder
     * and timerHandler.
     */
    private void initViews(View rootView) {
        // Tapping anywhere on the page background hides the soft keyboard.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayUtils.hideSoftInput(getActivity());
            }
        });
        phoneEdit = (FXInputEditText) rootView.findViewById(R.id.fx_phone_num_edit);
        codeEdit = (FXInputEditText) rootView.findViewById(R.id.fx_code_edit);
        // findViewInAndBindClick routes the send, login and customer-service views to this
        // fragment's onClick.
        sendCodeText = (TextView) findViewInAndBindClick(rootView, R.id.fx_send_code, this);
        phoneEdit.getEditText().requestFocus();
        loginButton = (Button) findViewInAndBindClick(rootView, R.id.fx_phone_btn_login, this);
        loginButton.setEnabled(false);
        codeEdit.setOnClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEdit.setInputText("");
                loginButton.setEnabled(false);
            }
        });
        codeEdit.setOnTextChangeListener(new FXInputEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Login becomes enabled only with at least 4 code characters and a phone entry of
                // exactly 11; for example a 10-digit number with a 6-digit code leaves it
                // disabled.
                if ((text.length() < 4) || phoneEdit.getEditText().getText().toString().length() != 11) {
                    loginButton.setEnabled(false);
                    return;
                }
                loginButton.setEnabled(true);
                phoneEdit.getEditText().setCursorVisible(false);
            }
        });
        phoneEdit.setOnTextChangeListener(new FXInputEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Send is enabled for any non-empty phone text, but never while a countdown is
                // running.
                sendCodeText.setEnabled(text.length() > 0 && !counting);

                // Mirrors the code listener's rule from the phone side, so editing either field
                // re-evaluates the login button; the cursor is hidden only once both fields are
                // valid.
                if ((text.length() != 11) || (codeEdit.getEditText().getText().toString().length() < 4)) {
                    loginButton.setEnabled(false);
                    phoneEdit.getEditText().setCursorVisible(true);
                    return;
                }
                loginButton.setEnabled(true);
                phoneEdit.getEditText().setCursorVisible(false);
            }
        });
        phoneEdit.setOnClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setInputText("");
            }
        });
        // Send stays disabled until the phone listener sees text; a preset number set below fires
        // that listener and enables it.
        sendCodeText.setEnabled(false);
        textBuilder = new StringBuilder();
        // Constructing the handler also fills resources and needs getBaseActivity, so this cannot
        // move before the fragment is attached.
        timerHandler = new CountdownHandler(this);
        codeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Initial right margin is 100dp; later sends and countdown ticks switch it to 125dp, 115dp
        // and 84dp.
        setRightMargin(DisplayUtils.dip2px(getActivity(), 100F));

        View headerLayout = rootView.findViewById(R.id.fx_phone_login_container);
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        LinearLayout.LayoutParams loginLayoutParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();

        // With topMargin equal to 5dp: screens wider than 720px get 25dp above the header and 35dp
        // above login, 481–720px get 25dp and 30dp, and narrower ones get 15dp for both.
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int topMargin = DisplayUtils.dip2px(getContext(), 5F);
        if (screenWidth > 720) {
            headerLayoutParams.topMargin = topMargin * 5;
            loginLayoutParams.topMargin = topMargin * 7;
        } else if (screenWidth > 480) {
            headerLayoutParams.topMargin = topMargin * 5;
            loginLayoutParams.topMargin = topMargin * 6;
        } else {
            headerLayoutParams.topMargin = topMargin * 3;
            loginLayoutParams.topMargin = topMargin * 3;
        }

        TextView verifyTipsTextView = (TextView) findView(rootView, R.id.fx_phone_login_tv_verify_tips);
        View customerServiceLayout = findView(rootView, R.id.fx_phone_login_layout_customer_service);

        findViewInAndBindClick(rootView, R.id.fx_phone_login_tv_customer_service, this);
        // Only login source 1 combined with a valid preset number hides the phone field; the user
        // then sees the masked number in the tips text instead.
        if (loginSource == 1 && PhoneNumberHelper.isPhoneNumber(mobileNumber)) {
            verifyTipsTextView.setVisibility(View.VISIBLE);
            customerServiceLayout.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.GONE);
        } else {
            verifyTipsTextView.setVisibility(View.GONE);
            customerServiceLayout.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.VISIBLE);
        }

        // Presetting the text triggers the phone listener, which enables send and evaluates the
        // login button.
        if (!TextUtils.isEmpty(mobileNumber)) {
            phoneEdit.setInputText(mobileNumber);
            verifyTipsTextView.setText(getContext().getString(R.string.fx_kugou_verify_tips, PhoneNumberHelper.maskPhone(mobileNumber)));
        }

        // Sends a code as soon as the view is built; requestSendCode skips the agreement check for
        // this source.
        if (loginSource == 1) {
            requestSendCode();
        }
    }
    
    /**
     * Stores the margin in marginRight, then reapplies the code content view's LinearLayout params
     * so the change takes effect.
     */
    public void setRightMargin(int margin){
        marginRight = margin;
        LinearLayout.LayoutParams sendCodeLayoutParams = (LinearLayout.LayoutParams) codeEdit.getContentView().getLayoutParams();
        sendCodeLayoutParams.rightMargin = marginRight;
        codeEdit.getContentView().setLayoutParams(sendCodeLayoutParams);
    }

    /**
     * removeMessages first ensures a repeated start never leaves two tick chains running and
     * counting down twice per second.
     */
    private void startCountdown() {
        counting = true;
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessage(1);
    }

    /**
     * Clears every pending message and runnable on timerHandler, not only ticks, so the delayed
     * keyboard runnable is dropped too.
     */
    public void stopCountdown() {
        counting = false;
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the fragment weakly so queued ticks do not keep a closed fragment alive; each tick
     * re-checks that the fragment and its activity are still usable.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<MobileCodeLoginFragment> activityRef;
        private int defaultMarginRight;

        public CountdownHandler(MobileCodeLoginFragment activity) {
            activityRef = new WeakReference<MobileCodeLoginFragment>(activity);
            activity.resources = activity.getBaseActivity().getResources();
            // 115dp margin used once the countdown reaches single digits.
            defaultMarginRight = DisplayUtils.dip2px(activity.getActivity(), 115F);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MobileCodeLoginFragment fragment = activityRef.get();
            if (fragment == null || fragment.isActivityGone()) return;

            switch (msg.what) {
                case 1:
                    // Starting from 30, ticks show 30s down to 1s, each post-decrementing; the
                    // tick that shows 9s leaves the value at 8, which triggers the 115dp margin.
                    if (fragment.countdownSeconds > 0) {
                        fragment.textBuilder.delete(0, fragment.textBuilder.length());
                        fragment.textBuilder.append(fragment.resources.getString(R.string.fx_fastlogin_mobile_code_resend))
                                .append("(").append(fragment.countdownSeconds--).append("s").append(")");
                        fragment.sendCodeText.setText(fragment.textBuilder);
                        if(fragment.marginRight != defaultMarginRight&& fragment.countdownSeconds < 9){
                            fragment.setRightMargin(defaultMarginRight);
                        }
                        sendEmptyMessageDelayed(1, 1000);
                    } else if (fragment.countdownSeconds == 0) {
                        fragment.sendCodeText.setText(R.string.fx_fastlogin_mobile_code_resend);
                        fragment.sendCodeText.setEnabled(true);
                        fragment.setRightMargin(DisplayUtils.dip2px(fragment.getActivity(), 84F));
                        fragment.stopCountdown();
                    }
                    break;
            }
        }
    }

    /**
     * Passes no account list, so the multi-account report on success receives null.
     */
    private void loginWithUserId(long senderId) {
        doLogin(null, senderId);
    }

    /**
     * Locks the inputs, builds a MobileCodeLoginRequest from mobileNumber and the code field, and
     * hands it to LoginManager; accounts and senderId are non-null and positive only when called
     * from the multi-account dialog.
     */
    private void doLogin(final List<KgMultiAccountEntity> accounts, final long senderId) {
        loginButton.setEnabled(false);
        textBuilder.delete(0, textBuilder.length());

        showLoggingIn();
        loggingIn = true;
        final String code = codeEdit.getInputText();
        MobileCodeLoginRequest entity = new MobileCodeLoginRequest(mobileNumber, code);
        // A user id is set only for a positive senderId; 0 means a plain phone-code login.
        if (senderId > 0) {
            entity.setUserId(senderId);
        }
        messageHelper.onLoginStart(getActivity(), 774347268);
        // loginCallback is kept in a field so onDestroy can unregister it from LoginManager.
        LoginManager.getInstance(getActivity()).login(entity,
                loginCallback = new UserInfoListener() {
                    @Override
                    public void onSuccess(UserRecord info) {
                        // 多账号上报
                        if(info != null) {
                            MultiAccountHelper.INSTANCE.onLoginSuccess(accounts, info.kugouId);
                        }
                        // The multi-account report above runs even when the host is gone;
                        // everything after this check touches UI or finishes the activity.
                        if (isHostInvalid()) {
                            return;
                        }
                        messageHelper.onLoginSuccess();
                        // The "1" label marks a login that came from choosing one account.
                        BiStatistics.onEvent("fx2_login_fast_login_success", senderId > 0 ? "1" : "");
                        BiStatistics.onEvent("fx3_login_success");
                        if (fromRecommendAward) {
                            LoginStatistics.logLoginSuccessDetail(null, 2, true, recommendGiftId);
                        } else {
                            LoginStatistics.logLoginSuccess(null, 2);
                        }
                        if (SessionState.isBlocked()) {
                            StatisticsEvents.onEvent(getActivity(),
                                    "fx2_mobile_register_success");
                        }
                        loggingIn = false;
                        resetInputs();
                        loginButton.setEnabled(true);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getBaseActivity().finish();
                        }
                    }

                    @Override
                    public void onFail(int userStatus, String info, final String extraReason) {
                        if (isHostInvalid()) {
                            return;
                        }
                        // Inputs are reset before the failure is routed, so the user can retry
                        // whichever branch runs.
                        loginButton.setEnabled(true);
                        loggingIn = false;
                        resetInputs();
                        if (userStatus == 34175/*SOCKET_ERROR_MULTI_USER*/) {
                            // Passes the entered code along so the dialog can complete the login
                            // without sending a new SMS.
                            showMultiAccountDialog(mobileNumber, code, extraReason);
                        } else {
                            // handleLoginError returns false when it did not handle the status;
                            // its retry lambda calls loginWithUserId, which drops any account list
                            // from the first attempt.
                            if (!LoginErrorHandler.handleLoginError(getActivity(), userStatus, 4, extraReason, info, new kotlin.jvm.functions.Function0<kotlin.Unit>() {
                                @Override
                                public kotlin.Unit invoke() {
                                    loginWithUserId(senderId);
                                    return null;
                                }
                            })) {
                                // An empty message is replaced by a formatted string containing
                                // the numeric status.
                                if (TextUtils.isEmpty(info)) {
                                    info = getString(R.string.fx_login_failture, userStatus);
                                }

                                messageHelper.onLoginFail(hostActivity, info);
                            }
                        }
                    }
                });
    }

    /**
     * Expects extraReasonJson to hold an "info_list" array of accounts; an empty payload returns
     * without showing anything.
     */
    private void showMultiAccountDialog(final String mobile, final String verifyCode, String extraReasonJson) {
        if (TextUtils.isEmpty(extraReasonJson)) {
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(extraReasonJson);
            JSONArray jsonArray = dataJson.getJSONArray("info_list");
            List<KgMultiAccountEntity> accounts = JsonUtils2.parseList(jsonArray, KgMultiAccountEntity.class);
            // 展示多账号选择列表弹窗
            if (multiAccountDialog == null) {
                // Created lazily and kept, so repeated multi-account failures reuse one delegate.
                multiAccountDialog = new MultiAccountDelegate(getActivity());
            }
            multiAccountDialog.checkAndSelectAccounts(mobile, verifyCode, null, accounts, new MultiAccountDelegate.MultiAccountCallback() {
                @Override
                public void onSelect(List<KgMultiAccountEntity> accounts, long senderId) {
                    // The chosen account re-enters doLogin with its id, which sends the same
                    // mobileNumber and code again.
                    doLogin(accounts, senderId);
                }
            });
        } catch (JSONException e) {
            // A JSONException only prints the stack trace; no dialog or message is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        // Status code 261 closes the hosting activity; other codes are left to the base class.
        if (event.code == 261) {
            getActivity().finish();
        }
    }

    /**
     * Disables both fields and the button while a request runs and shows the in-progress label.
     */
    public void showLoggingIn() {
        phoneEdit.setEnabled(false);
        codeEdit.setEnabled(false);
        loginButton.setEnabled(false);
        loginButton.setText("登录中...");
    }

    /**
     * Undoes showLoggingIn and also clears loggingIn, so onClick accepts clicks again.
     */
    public void resetInputs() {
        loggingIn = false;
        phoneEdit.setEnabled(true);
        codeEdit.setEnabled(true);

        loginButton.setEnabled(true);
        loginButton.setText(R.string.fa_login_btn_login);
    }

    @Override
    public void onPageClose() {
        super.onPageClose();
        // Closing the page closes the whole hosting activity.
        getActivity().finish();
    }

    /**
     * The dialog is built once, non-cancelable with a dimmed background, and show is skipped if it
     * is already visible.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(getActivity(), 0).setCancelable(false)
                    .setDimBackground(true).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks closer than 1000ms apart are dropped before the in-flight login check.
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        if (loggingIn) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fx_send_code) {
            requestSendCode();
        } else if (id == R.id.fx_phone_btn_login) {
            DisplayUtils.hideSoftInput(getActivity());
            // If the agreement check returns false, login stops here and onAbsLoginVerified is
            // handed over as the continuation.
            if (getActivity() instanceof AbsLoginActivity) {
                if (!((AbsLoginActivity) getActivity()).checkAgreement(() -> onAbsLoginVerified())) {
                    return;
                }
            }
            verifyAndLogin();
        } else if (id == R.id.fx_phone_login_tv_customer_service) {
            // A configured help URL takes priority over the default, and "?from=login" is appended
            // to whichever is used.
            String helpUrl = FxConfigManager.getInstance().getConfigValue(ApiUrls.LOGIN_CUSTOMER_SERVICE_URL);
            if (TextUtils.isEmpty(helpUrl)) {
                helpUrl = DefaultUrls.CUSTOMER_SERVICE_URL;
            }

            Bundle bundle = new Bundle();
            Uri uri = Uri.parse(helpUrl + "?from=login");
            
            bundle.putBoolean("show_more_button", false);
            bundle.putBoolean("can_go_back", true);
            bundle.putString("KEY_FROM_SOURCE", "客服中心");
            bundle.putBoolean("navigation_back", true);
            bundle.putString("KEY_FROM_SOURCE", "KEY_FROM_LOGIN_ACTIVITY");
            ApplicationController.openWebPage(getActivity(), bundle, uri);

            // Sentry uploads only when a session is logged in.
            if (SessionState.isLoggedIn()) {
                Sentry.instance().upload();
            }
        }
    }

    private void onAbsLoginVerified() {
        verifyAndLogin();
    }

    private void requestSendCode() {
        FragmentActivity activity = getActivity();
        // Source 1 bypasses the agreement check; otherwise a false return defers sending to the
        // sendCodeNow continuation.
        if (activity instanceof AbsLoginActivity && loginSource != 1) {
            if (!((AbsLoginActivity) activity).checkAgreement(() -> sendCodeNow())) {
                return;
            }
        }
        sendCodeNow();
    }

    private void sendCodeNow() {
        // Reads and trims the phone field at send time, so a later edit changes the number used
        // for login.
        mobileNumber = phoneEdit.getInputText().trim();

        // Validation shows its own toast on a bad number, so an invalid entry just sends nothing.
        if (loginHelper.validatePhoneWithToast(mobileNumber, 1)) {
            sendVerifyCode(mobileNumber);
        }
    }

    private void onVerifyPassed() {
        loginAfterVerify();
    }

    private void verifyAndLogin() {
        // The login only proceeds through the callback that checkBeforeLogin receives.
        UserHelper.checkBeforeLogin(getActivity(), () -> onVerifyPassed());
    }

    /**
     * Logs the click before validating, so click statistics include attempts rejected by phone
     * validation.
     */
    private void loginAfterVerify() {
        StatisticsEvents.onEvent(getActivity(), "fx3_login_smscode_close_click");
        if (fromRecommendAward) {
            LoginStatistics.logLoginClickDetail(getContext(), 2, true, recommendGiftId);
        } else {
            LoginStatistics.logLoginClick(getContext(), 2);
        }
        mobileNumber = phoneEdit.getInputText().trim();

        if (loginHelper.validatePhoneWithToast(mobileNumber, 1)) {
            loginWithUserId(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 34183 with RESULT_OK closes the activity; other results are left to
        // the base class.
        if (requestCode == 34183) {
            if (resultCode == Activity.RESULT_OK && getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }
}
