/*
 * Runs the SMS code step of phone login. The number comes from the intent and is shown in 3-4-rest
 * groups. A custom keypad replaces the soft keyboard, and login is enabled once at least 4
 * characters are entered. A timer posts a message every second to a handler that counts the resend
 * delay down from 30 and enables resend at 0. A successful resend resets the delay to 30, and the
 * timer keeps running. Login sends the number and code through LoginManager. Failure code 34175
 * opens an account picker whose choice repeats the login with that user id, and other failures go
 * to LoginErrorHandler, which may retry.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.MultiTaskTimer;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.MultiTaskTimerTask;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.keypad.widget.KeypadListener;
import com.zaltatro.dorvatia.allinone.watch.keypad.widget.KeypadView;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.MultiAccountDelegate;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginErrorHandler;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.login.request.LoginRequest;
import com.zaltatro.dorvatia.core.protocol.sms.SendSmsProtocol;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码输入界面
 */
@PageInfoAnnotation(id = 311443789)
public class MobileCodeActivity extends BaseUIActivity implements View.OnClickListener, KeypadListener {

    /**
     * Seconds left before resend is allowed. The handler shows the value and then decrements it,
     * so the label reads 30 down to 1 and resend is enabled on the tick that finds 0.
     */
    private int resendCountdown = 30;
    private String mobileNumber;

    private KeypadView keypad;

    private FXInputEditText codeInput;
    private Button loginButton;
    private TextView resendView;
    private Resources resources;
    /**
     * One reused buffer for the resend label, so each tick does not allocate a new string.
     */
    private StringBuilder textBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsEvents.onEvent(asBaseActivity(), "fx_account_page_usage", "1");

        setContentView(R.layout.fx_mobile_code_activity);
        setTopBarVisible(true);
        Intent intent = getIntent();
        if (intent != null) {
            // Chooses the extra statistics events and which report page the top-right view opens.
            fromThirdPage = intent.getBooleanExtra("IS_LAUCH_FROM_THIRD_PAGE", false);
        }
        initViews();
        initTopRightView();

        // Must run after initViews, because ticks need countdownHandler and resendView to exist.
        startCountdown();
    }

    private boolean fromThirdPage = false;

    private void initViews() {
        // The handler must exist before startCountdown schedules ticks, and its constructor also
        // fills the resources field that ticks read.
        countdownHandler = new CountdownHandler(this);
        textBuilder = new StringBuilder();
        mobileNumber = getIntent().getStringExtra("key_mobile_number");
        keypad = new KeypadView(findViewById(R.id.fa_root_layout), asBaseActivity());
        keypad.setListener(this);
        keypad.init();

        // Example: "13812345678" is shown as "138 1234 5678". Resend starts disabled until the
        // countdown reaches 0.
        if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() >= 11) {
            TextView tx = ((TextView) findViewById(R.id.mobile_number));
            tx.setText(mobileNumber.substring(0, 3) + " " + mobileNumber.substring(3, 7) + " " + mobileNumber.substring(7, mobileNumber.length()));
            resendView = (TextView) findViewById(R.id.resend, this);
            resendView.setEnabled(false);
        }

        codeInput = (FXInputEditText) findViewById(R.id.mobile_code_input, this);
        // The soft keyboard is disabled, so tapping the inner field reopens the custom keypad.
        codeInput.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keypad != null) {
                    keypad.show();
                }
            }
        });
        // Only the keypad can enter digits. Requesting focus with a visible cursor keeps the caret
        // shown even though no keyboard appears.
        disableSoftInput(codeInput.getEditText());
        codeInput.getEditText().requestFocus();
        codeInput.getEditText().setCursorVisible(true);
        codeInput.addTextChangeListener(new FXInputEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Example: "123" keeps login disabled and "1234" enables it. Deleting back to 3
                // characters disables it again.
                if (!TextUtils.isEmpty(text) && text.length() >= 4) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

        loginButton = (Button) findViewById(R.id.fx_login_button, this);
        // Tapping the title area logs a back click and closes the page.
        getTopBar().getTitleArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEvents.onEvent(asBaseActivity(), "fx3_login_smscode_back_click");

                finish();
            }
        });
    }

    /**
     * Adds a top-right text view that opens the report page, choosing the third-party variant when
     * fromThirdPage is set.
     */
    private void initTopRightView() {
        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(getResources().getColor(R.color.fa_c_666666));
        view.setPadding(0, 0, 30, 0);
        view.setText("遇到问题");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromThirdPage) {
                    StatisticsEvents.onEvent(asBaseActivity(), "fx_login_message_login_page_verify_page_question_click");

                    ApplicationController.openReportPageFromThirdParty(asBaseActivity());
                } else {
                    ApplicationController.openReportPage(asBaseActivity());
                }
            }
        });
        setTopRightView(view);
    }

    @Override
    public void onKeyPress(String keyValue) {
        // The cancel key is recognized by its label string. When the keypad exists it only hides
        // it and types nothing.
        if (keyValue.equals(getResources().getString(R.string.fa_fastlogin_mobile_code_cancel))) {
            if (keypad != null) {
                keypad.hide();
                return;
            }
        }

        if (codeInput != null) {
            if (TextUtils.isEmpty(codeInput.getText())) {
                codeInput.setText(keyValue);
            } else {
                codeInput.setText(codeInput.getText() + keyValue);
            }
            // Setting the text programmatically moves the caret, so this puts it back at the end.
            codeInput.setSelection(codeInput.getText().length());
        }
    }

    @Override
    public void onKeyDelete() {
        if (codeInput != null && !TextUtils.isEmpty(codeInput.getText())) {
            // Removes the last character, for example "1234" becomes "123", which disables login
            // through the text listener.
            codeInput.setText(codeInput.getInputText().substring(0, codeInput.getText().length() - 1));
        }
    }

    private MultiTaskTimerTask timerTask;
    private MultiTaskTimer timer;

    private CountdownHandler countdownHandler;

    /**
     * Existing timer and task objects are reused. The period is 1000 ms with no initial delay, so
     * the first tick runs at once and shows (30s).
     */
    private void startCountdown() {
        //启动计时器，每秒刷新重发倒计时
        if (timer == null) {
            timer = new MultiTaskTimer();
        }

        if (timerTask == null) {
            timerTask = new MultiTaskTimerTask() {
                @Override
                public void run() {
                    // Posts message 1 to the handler, which was created in onCreate without a
                    // Looper argument and so handles ticks on the main thread.
                    countdownHandler.sendEmptyMessage(1);
                }
            };
        }

        timer.schedule(timerTask, 0, 1000);

    }

    /**
     * Both objects are cancelled and set to null, so a later startCountdown would build fresh
     * ones.
     */
    private void stopCountdown() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Static with a weak reference, so queued tick messages do not keep the activity alive.
     */
    private static class CountdownHandler extends Handler {

        private final WeakReference<MobileCodeActivity> activityRef;

        public CountdownHandler(MobileCodeActivity activity) {
            this.activityRef = new WeakReference<MobileCodeActivity>(activity);
            // Caches the activity's Resources as a side effect; handleMessage reads that field on
            // every tick.
            activity.resources = activity.getResources();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final MobileCodeActivity activity = activityRef.get();
            // Ticks that arrive after the activity is collected or finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (activity.resendCountdown > 0) {
                        activity.textBuilder.delete(0, activity.textBuilder.length());
                        // Example: with 30 left, the label becomes the resend text plus "(30s)"
                        // and the field drops to 29. The thirtieth tick shows "(1s)" and leaves 0.
                        activity.textBuilder.append(activity.resources.getString(R.string.fx_fastlogin_mobile_code_resend)).append("(").append(activity.resendCountdown--).append("s)");
                        activity.resendView.setText(activity.textBuilder);
                    } else if (activity.resendCountdown == 0) {
                        activity.resendView.setText(R.string.fx_fastlogin_mobile_code_resend);
                        activity.resendView.setEnabled(true);
                    }
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the ticks, releases the account dialog and unregisters the login callback, so
        // LoginManager no longer calls into this closed screen.
        stopCountdown();

        if (multiAccountDialog != null) {
            multiAccountDialog.release();
        }

        if (loginCallback != null) {
            LoginManager.getInstance(this).removeCallback(loginCallback);
        }

    }

    private SendSmsProtocol sendCodeRequest;

    private void sendVerifyCode(String mobile) {
        if (sendCodeRequest == null) {
            sendCodeRequest = new SendSmsProtocol(asBaseActivity());
        }

        sendCodeRequest.sendSms(mobile, 5, new SendSmsProtocol.SendSmsCallback() {

            // The send may complete after the screen closes, so each callback checks this first
            // and does nothing when the activity is gone.
            private boolean isActivityGone() {
                return asBaseActivity() == null || asBaseActivity().isFinishing();
            }

            @Override
            public void onSuccess(int socketCode) {
                if (isActivityGone()) {
                    return;
                }

                showToastRes(R.string.fx_fastlogin_send_code_success);
                // Resetting to 30 is enough to restart the count, because the timer is still
                // running and the next tick shows (30s).
                resendView.setEnabled(false);
                resendCountdown = 30;
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (isActivityGone()) {
                    return;
                }

                String msg = errorMessage;
                if (TextUtils.isEmpty(msg)) {
                    // Used when the server returns no error message.
                    msg = asBaseActivity().getString(R.string.fx_send_mobile_code_fail);
                }
                showToastShort(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend:
                //重发验证码
                StatisticsEvents.onEvent(asBaseActivity(), "fx3_login_smscode_resend_click");

                if (fromThirdPage) {
                    StatisticsEvents.onEvent(asBaseActivity(), "fx_login_message_login_page_verify_page_resend_click");

                }

                sendVerifyCode(mobileNumber);
                break;
            case R.id.fx_login_button:
                //登录
                StatisticsEvents.onEvent(asBaseActivity(), "fx3_login_smscode_close_click");

                if (fromThirdPage) {
                    StatisticsEvents.onEvent(asBaseActivity(), "fx_login_message_login_page_verify_page_login_click");
                }

                // A user id of 0 means no specific account is chosen, so setUserId is skipped.
                requestLogin(0);
                LoginStatistics.logLoginClick(getApplicationContext(), 7);
                break;
            case R.id.mobile_code_input:
                if (keypad != null) {
                    keypad.show();
                }
                break;
        }
    }

    private void requestLogin(long userId) {
        doLogin(null, userId);
    }

    private MultiAccountDelegate multiAccountDialog;

    private void doLogin(final List<KgMultiAccountEntity> accounts, final long userId) {
        // Disabled while the request is pending. Both callbacks re-enable it unless the activity
        // has been destroyed.
        loginButton.setEnabled(false);
        textBuilder.delete(0, textBuilder.length());
        final String code = codeInput.getInputText();

        LoginRequest request = new LoginRequest(mobileNumber, code);
        // Only a positive id, which comes from the account picker, is sent.
        if (userId > 0) {
            request.setUserId(userId);
        }

        // The callback is stored so onDestroy can remove it. Each login replaces the stored
        // reference with the new callback.
        LoginManager.getInstance(this).login(request, loginCallback = new UserInfoListener() {
            @Override
            public void onSuccess(UserRecord userRecord) {
                // The multi-account result is recorded before the destroyed check, so it still
                // runs when the screen is gone.
                if (userRecord != null) {
                    MultiAccountHelper.INSTANCE.onLoginSuccess(accounts, userRecord.kugouId);
                }
                if (isActivityDestroyed()) {
                    return;
                }

                loginButton.setEnabled(true);
                // Sends "1" when a specific account was chosen and an empty value otherwise.
                BiStatistics.onEvent("fx2_login_fast_login_success", userId > 0 ? "1" : "");
                BiStatistics.onEvent("fx3_login_success");

                LoginStatistics.logLoginSuccess(asBaseActivity(), 7);

                //手机注册成功
                if (SessionState.isNewRegister()) {
                    StatisticsEvents.onEvent(asBaseActivity(), "fx2_mobile_register_success");
                }

                ApmDataEnum.APM_FAST_LOGIN_TIME.end();

                if (fromThirdPage) {
                    BiStatistics.onEvent("fx_login_message_login_page_success");
                }

                if (asBaseActivity() != null && !asBaseActivity().isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onFail(int errorCode, String msg, String rawData) {
                if (isActivityDestroyed()) {
                    return;
                }

                loginButton.setEnabled(true);
                // This code makes rawData carry an account list, so the user picks an account
                // instead of seeing an error.
                if (errorCode == 34175) {
                    showMultiAccount(mobileNumber, code, rawData);
                } else {
                    // The result tells whether the handler dealt with the error. Its retry
                    // callback repeats the login with the same userId.
                    boolean result = LoginErrorHandler.handleLoginError(asBaseActivity(), errorCode, 4, rawData, msg, new Function0() {

                        @Override
                        public Object invoke() {
                            requestLogin(userId);
                            return null;
                        }
                    });

                    if (!result) {
                        String errorMsg = msg;
                        if (TextUtils.isEmpty(errorMsg)) {
                            // Example: with no message and error code 500, the toast shows the
                            // fx_login_failture string formatted with 500.
                            errorMsg = getString(R.string.fx_login_failture, errorCode);
                        }

                        showToastShort(errorMsg);
                    }
                }

            }
        });
    }

    private UserInfoListener loginCallback;

    private void showMultiAccount(String mobile, String code, String rawData) {
        // With empty raw data no picker is shown, and the login button has already been
        // re-enabled.
        if (TextUtils.isEmpty(rawData)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(rawData);
            // A missing or non-array "info_list" throws JSONException, which is caught below, so
            // no picker appears.
            final List<KgMultiAccountEntity> accounts = JsonUtils.parseList(jsonObject.getJSONArray("info_list"), KgMultiAccountEntity.class);

            // The delegate is created once and reused for later failures; onDestroy releases it.
            if (multiAccountDialog == null) {
                multiAccountDialog = new MultiAccountDelegate(asBaseActivity());
            }

            multiAccountDialog.checkAndSelectAccounts(mobile, code, null, accounts, new MultiAccountDelegate.MultiAccountCallback() {
                @Override
                public void onSelect(List<KgMultiAccountEntity> accounts, long kuGouId) {
                    // Logs in again with the chosen id and passes the list along, so the success
                    // path can record it.
                    doLogin(accounts, kuGouId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // An OK result for request 34183 closes this screen. Any other result falls through to
            // super unchanged.
            case 34183:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Hides the soft keyboard for the window, then turns off show-on-focus through reflection. The
     * method is "setShowSoftInputOnFocus" on API 16 or later and "setSoftInputShownOnFocus" on API
     * 14 and 15. Below API 14, or when the method is missing, it falls back to TYPE_NULL input.
     */
    public void disableSoftInput(EditText edit) {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? "setShowSoftInputOnFocus" :
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? "setSoftInputShownOnFocus" : null);

        if (null == methodName) {
            edit.setInputType(InputType.TYPE_NULL);
        } else {
            Method setSoftInputShownOnFocusMethod;
            try {
                setSoftInputShownOnFocusMethod = EditText.class.getMethod(methodName, boolean.class);
                setSoftInputShownOnFocusMethod.setAccessible(true);
                // Any other reflection failure is only logged and leaves the input type unchanged.
                setSoftInputShownOnFocusMethod.invoke(edit, false);
            } catch (NoSuchMethodException e) {
                edit.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
