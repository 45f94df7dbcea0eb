/*
 * Collects a name, ID number, phone and SMS code, then submits a real-name verification for the
 * AuthEntity passed in the intent. On create it looks up the phone already bound to the account.
 * If one is found, it fills and locks the phone field and sets captchaPassed, which sends codes
 * through AuthSubmitter.sendCaptcha and lets submit skip binding. Otherwise codes go through
 * SendPhoneCodeProtocol, and submit first binds the phone and then verifies. A 60-second countdown
 * gates the send button, busy flags block duplicate requests, and finish() publishes the outcome
 * as an event.
 */
package com.zaltatro.dorvatia.allinone.watch.idauth.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.IdCardValidator;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter;
import com.zaltatro.dorvatia.allinone.idauth.CaptchaCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.CardAuthCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.PhoneBindCallbacks;
import com.zaltatro.dorvatia.allinone.watch.user.idauth.IDAuthEvent;
import com.zaltatro.dorvatia.allinone.watch.user.idauth.IDAuthResult;
import com.zaltatro.dorvatia.core.protocol.phone.SendPhoneCodeProtocol;
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 351644273)
public class IDNoAuthActivityK extends BaseUIActivity {

    private FXInputEditText nameInput;
    private FXInputEditText idNoInput;
    private FXInputEditText phoneInput;
    private FXInputEditText smsCodeInput;
    private TextView sendCodeButton;

    private Button submitButton;
    private Dialog loadingDialog;
    /**
     * Seconds left before the send button is enabled again; startCountdown sets it to 60 and
     * CountdownHandler takes one off per tick.
     */
    private int countdownSeconds;
    private Handler countdownHandler;

    private ImageView agreeCheck;
    private TextView argeementText;

    private Dialog captchaDialog;
    /**
     * True from the moment a code request goes out until its callback arrives; sendSmsCode returns
     * early while it is set.
     */
    private boolean smsRequesting;
    /**
     * True once the account has a bound phone, either found on create or just bound; it chooses
     * sendCaptcha over requestVerifyCode and lets verifyRealName skip bindPhone.
     */
    private boolean captchaPassed;

    /**
     * bindRequesting blocks overlapping bind calls; submitting blocks a second submit until
     * onAuthResult or a bind failure clears it.
     */
    private boolean bindRequesting;
    private boolean submitting;

    /**
     * Only bindPhone assigns boundPhone, so on the prefilled-phone path it is still null when
     * verifyRealName builds the entity.
     */
    private String boundPhone;
    /**
     * Set by a successful sendCaptcha and cleared at the start of each send; it stays null on the
     * requestVerifyCode path.
     */
    private String verifyCode;

    private TextView hintText;

    private int type;
    private int bizType;
    private AuthEntity authEntity;

    /**
     * Last verification outcome, read by finish() to build its event; it stays false if the screen
     * closes without success.
     */
    private boolean authResult;
    /**
     * Set only when verifyRealName reaches the actual submit; finish() uses it to tell "left
     * before submitting" (status 3) from a real attempt.
     */
    private boolean authStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(ResourceIds.LayoutRes.id_no_auth_activity);
        DisplayUtils.applyStatusBarPadding(findViewById(ResourceIds.IdRes.id_auth_top_bar), this);
        Intent intent = getIntent();
        // A missing extra defaults to 0 for both ints, which matches no title or hint case and
        // selects ID_NO.
        bizType = intent.getIntExtra("intent.key.biz", 0);
        type = intent.getIntExtra("intent.key.type", 0);
        authEntity = intent.getParcelableExtra("intent.key.authEntity");
        // An entity without a transactionId or appCode cannot be submitted, so the screen closes
        // at once; finish() still posts its failure event, with status 3 when bizType is 6.
        if (authEntity == null || TextUtils.isEmpty(authEntity.transactionId)
                || TextUtils.isEmpty(authEntity.appCode)) {
            finish();
            FxToast.showErrorToast(getApplication(), "无效订单");
            return;
        }

        submitButton = (Button) findViewById(ResourceIds.IdRes.id_auth_submit);

        nameInput = (FXInputEditText) findViewById(ResourceIds.IdRes.id_auth_name);
        idNoInput = (FXInputEditText) findViewById(ResourceIds.IdRes.id_auth_id_no);
        phoneInput = (FXInputEditText) findViewById(ResourceIds.IdRes.id_auth_phone);
        smsCodeInput = (FXInputEditText) findViewById(ResourceIds.IdRes.id_auth_code);
        sendCodeButton = (TextView) findViewById(ResourceIds.IdRes.id_auth_send_code);

        argeementText = (TextView) findViewById(ResourceIds.IdRes.id_auth_agreement);
        hintText = (TextView) findViewById(ResourceIds.IdRes.id_auth_hint);

        agreeCheck = (ImageView) findViewById(ResourceIds.IdRes.id_auth_agree_check);
        // The agreement box starts unchecked; each tap flips its selected state, which
        // validateForm reads.
        agreeCheck.setSelected(false);
        agreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = agreeCheck.isSelected();
                agreeCheck.setSelected(!isSelected);
            }
        });

        // bizType 4 changes the title, bizType 1 and 3 show a hint, and every other value hides
        // the hint.
        setTitle(getTitleForBiz(bizType));
        String hint = getHintForBiz(bizType);
        if (hint != null) {
            hintText.setText(hint);
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
        argeementText.setText(getAgreementTitle());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAuth();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        argeementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DorvatiaRouter.showBrowserWithFlag(IDNoAuthActivityK.this,
                        getAgreementUrl(), false);
            }
        });

        // The bound-phone lookup starts here; its callback may prefill and lock the phone field.
        initCaptchaDialog();
        countdownHandler = new CountdownHandler(this);
        // The show event is logged only for bizType 6, matching the status events in onAuthResult
        // and finish().
        if (bizType == 6) {
            BiStatistics.onEvent("fx_risk_realname_show", "1");
        }
    }

    private void showAgreementTip() {
        FxToast.show(this,
                "请先勾选同意" + getAgreementTitle(), 0, 1);
    }

    private String getAgreementUrl() {
        return AppConfig.getOperationPageUrl();
    }

    /**
     * Checks, in order: all four fields are filled, the ID number's format, the agreement box, and
     * the phone length; the first failure shows a toast and returns false. The locals are crossed,
     * so `name` holds the ID-number field's text and `idNo` holds the name field's, and
     * IdCardValidator receives the ID-number text.
     */
    private boolean validateForm() {
        String name = idNoInput.getInputText();
        String idNo = nameInput.getInputText();
        String mobileNo = phoneInput.getInputText();
        String code = smsCodeInput.getInputText();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNo)
                || TextUtils.isEmpty(mobileNo) || TextUtils.isEmpty(code)) {
            FxToast.showToast(IDNoAuthActivityK.this, "请填写完整信息");
            return false;
        }
        String idNoError = IdCardValidator.validate(name);
        if (!TextUtils.isEmpty(idNoError)) {
            // The validator's 15-or-18-digit length message is swapped for a plain "enter a
            // correct ID number"; every other message is shown as is.
            if ("身份证号码长度应该为15位或18位".equals(idNoError)) {
                idNoError = "请输入正确的身份证号";
            }
            FxToast.showErrorToast(IDNoAuthActivityK.this, idNoError);
            return false;
        }
        // The null check lets validation proceed if the checkbox view was never bound.
        if (agreeCheck != null && !agreeCheck.isSelected()) {
            showAgreementTip();
            return false;
        }
        if (!validatePhone()) {
            return false;
        }
        return true;
    }

    /**
     * Only emptiness and a length of exactly 11 characters are checked; for example a 10-character
     * entry fails and an 11-character one passes.
     */
    private boolean validatePhone() {
        String phoneNumber = phoneInput.getInputText();
        if (TextUtils.isEmpty(phoneNumber)) {
            FxToast.showErrorToast(this,
                    "请填写有效的手机号码");
            return false;
        }
        String realNumber = phoneNumber;
        if (realNumber.length() != 11) {
            FxToast.showErrorToast(this,
                    "请填写有效的手机号码");
            return false;
        }
        return true;
    }

    /**
     * Enabled state and text color always change together, so a disabled button also looks
     * disabled.
     */
    private void setSendCodeEnabled(boolean enabled) {
        sendCodeButton.setEnabled(enabled);
        if (enabled) {
            sendCodeButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.send_code_enabled_color));
        } else {
            sendCodeButton.setTextColor(getResources().getColor(ResourceIds.ColorIds.send_code_disabled_color));
        }
    }

    /**
     * Zero or less restores the send label; otherwise it shows the remaining seconds, e.g. 59
     * gives "59s".
     */
    private void updateCountdownText(int sec) {
        if (sec <= 0) {
            sendCodeButton.setText("发送验证码");
        } else {
            sendCodeButton.setText(String.format("%ds", sec));
        }
    }

    /**
     * Builds a blocking, non-cancelable dialog whose back key closes the whole screen, then starts
     * the bound-phone lookup that dismisses it.
     */
    private void initCaptchaDialog() {
        captchaDialog = new LoadingDialogBuilder(this, 0)
                .setBlocking(true).build();
        captchaDialog.setCancelable(false);
        captchaDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Tracking the ACTION_DOWN lets the matching ACTION_UP arrive uncanceled;
                        // an UP that the system canceled (for example after a long press) does not
                        // close the screen.
                        event.startTracking();
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (!event.isCanceled()) {
                            finish();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // 已绑定手机号时直接填入并锁定输入
        fetchBoundPhone(this, GlobalUser.getUserId(),
                GlobalUser.getToken(), new RoomSession.TextCallback() {
                    @Override
                    public void onText(String value) {
                        // The lookup answers later, so its result is dropped once the screen is
                        // finishing or not created.
                        if (isFinishing()) {
                            return;
                        }
                        if (!created) {
                            return;
                        }
                        // An empty value (no phone bound, or the lookup failed) leaves the field
                        // editable and captchaPassed false, so binding happens on submit.
                        if (!TextUtils.isEmpty(value)) {
                            phoneInput.setText(value);
                            phoneInput.lockInput();
                            captchaPassed = true;
                        }
                        dismissCaptchaDialog();
                    }
                });
    }

    private void sendSmsCode() {
        if (!validatePhone()) {
            return;
        }
        if (smsRequesting) {
            return;
        }
        // The button is disabled and the old code cleared before the request, so a stale code
        // cannot be submitted alongside a new one.
        setSendCodeEnabled(false);
        smsRequesting = true;
        verifyCode = null;
        smsCodeInput.setText("");
        CaptchaCallbacks.CaptchaCallback captchaCallback = new CaptchaCallbacks.CaptchaCallback() {
            @Override
            public void onSuccess(String verifyCode) {
                if (isFinishing()) {
                    return;
                }
                if (!created) {
                    return;
                }
                // On success the button stays disabled and the countdown decides when it is
                // enabled again.
                smsRequesting = false;
                IDNoAuthActivityK.this.verifyCode = verifyCode;
                startCountdown();
            }

            @Override
            public void onError(int code, String reason, String url) {
                if (isFinishing()) {
                    return;
                }
                if (!created) {
                    return;
                }
                // On failure the button is enabled again right away so the user can retry.
                smsRequesting = false;
                setSendCodeEnabled(true);
                FxToast.showErrorToast(IDNoAuthActivityK.this, reason);
            }
        };
        // A bound phone gets its code through AuthSubmitter; otherwise the code is sent to the
        // typed phone with purpose 2 for binding.
        if (captchaPassed) {
            AuthSubmitter.sendCaptcha(this, captchaCallback);
        } else {
            requestVerifyCode(this, phoneInput.getInputText(), 2,
                    new RoomSession.ResultCallback() {
                        @Override
                        public void onResult(int code) {
                            if (isFinishing()) {
                                return;
                            }
                            if (!created) {
                                return;
                            }
                            smsRequesting = false;
                            startCountdown();
                        }

                        @Override
                        public void onResultWithMessage(int code, String msg) {
                            if (isFinishing()) {
                                return;
                            }
                            if (!created) {
                                return;
                            }
                            smsRequesting = false;
                            setSendCodeEnabled(true);
                            FxToast.showErrorToast(IDNoAuthActivityK.this, msg);
                        }
                    });
        }
    }

    /**
     * Binds the typed phone using the typed SMS code, then calls verifyRealName again. Because
     * success sets captchaPassed, that second call submits instead of coming back here.
     */
    private void bindPhone() {
        if (bindRequesting) {
            return;
        }
        bindRequesting = true;
        // Records the phone actually bound; verifyRealName puts this value, not the field's
        // current text, into the entity.
        boundPhone = phoneInput.getInputText();
        String code = smsCodeInput.getInputText();
        AuthSubmitter.bindPhone(this, boundPhone, code, new PhoneBindCallbacks.PhoneBindCallback() {
            @Override
            public void onSuccess() {
                if (isFinishing()) {
                    return;
                }
                bindRequesting = false;
                captchaPassed = true;
                phoneInput.lockInput();
                verifyRealName();
            }

            @Override
            public void onError(int code, String reason) {
                if (isFinishing()) {
                    return;
                }
                // A bind failure also ends the submission: it clears submitting and hides the
                // loading dialog so that submit can be tried again.
                bindRequesting = false;
                submitting = false;
                hideLoadingDialog();
                // With an empty reason the message falls back to the code, e.g. code 1002 shows
                // "绑定手机失败(code=1002)".
                FxToast.showErrorToast(IDNoAuthActivityK.this,
                        TextUtils.isEmpty(reason) ? String.format("绑定手机失败(code=%d)", code) : reason);
            }
        });
    }

    /**
     * Validation runs before the submitting guard; the loading dialog shown here stays up until
     * onAuthResult or a bind failure hides it.
     */
    private void submitAuth() {
        if (!validateForm()) {
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        showLoadingDialog();
        verifyRealName();
    }

    /**
     * Entry for both submit and post-bind; without captchaPassed it detours through bindPhone,
     * which calls back here once binding succeeds.
     */
    private void verifyRealName() {
        if (!captchaPassed) {
            bindPhone();
            return;
        }
        authStarted = true;
        // Combines the order's transactionId and appCode from the intent with the form values:
        // name, ID number, bound phone, captcha verifyCode and SMS code.
        AuthEntity entity = new AuthEntity(authEntity.transactionId, authEntity.appCode,
                nameInput.getInputText(), idNoInput.getInputText(),
                boundPhone, verifyCode, smsCodeInput.getInputText());
        AuthSubmitter.submitAuth(this, entity, new CardAuthCallbacks.CardAuthCallback() {
            @Override
            public void onSuccess() {
                FxToast.showErrorToast(IDNoAuthActivityK.this,
                        "实名认证成功");
                onAuthResult(true, null);
            }

            @Override
            public void onError(int code, String reason) {
                FxToast.showErrorToast(IDNoAuthActivityK.this, reason);
                onAuthResult(false, reason);
            }
        });
    }

    /**
     * The first tick arrives one second later; with 60 ticks the button is enabled again after
     * about a minute.
     */
    private void startCountdown() {
        setSendCodeEnabled(false);
        countdownSeconds = 60;
        updateCountdownText(60);
        countdownHandler.sendMessageDelayed(Message.obtain(), 1000);
    }

    /**
     * Clears submitting and stores the result. For bizType 6 it logs status 1 for success or 2 for
     * failure, with the reason. Only success closes the screen; after a failure the form stays
     * open for another try.
     */
    private void onAuthResult(boolean authResult, String reason) {
        submitting = false;
        this.authResult = authResult;
        if (bizType == 6 && authStarted) {
            BiStatistics.onEvent("fx_risk_realname_status", "1", buildStatusJson(authResult ? 1 : 2, reason));
        }
        hideLoadingDialog();
        if (authResult) {
            finish();
        }
    }

    private void dismissAllDialogs() {
        dismissCaptchaDialog();
        hideLoadingDialog();
    }

    private void dismissCaptchaDialog() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
    }

    /**
     * The first call builds the dialog. Each call shows the same instance.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(this, 923340312)
                    .setBlocking(true).build();
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Every close through finish() posts the result, including an invalid order and the dialog's
     * back key. bizType 6 gets IDAuthResult, plus status 3 if no submit was made; other types get
     * IDAuthEvent with 2 for success and 1 otherwise.
     */
    @Override
    public void finish() {
        super.finish();
        if (bizType == 6) {
            EventDispatcher.getInstance().post(new IDAuthResult(authResult));
            if (!authStarted) {
                BiStatistics.onEvent("fx_risk_realname_status", "1", buildStatusJson(3, null));
            }
        } else {
            EventDispatcher.getInstance().post(new IDAuthEvent(authResult ? 2 : 1));
        }
    }

    /**
     * Builds e.g. {"status":2,"reason":"..."}, leaving out reason when it is empty, then passes
     * the text through StringUtils2.encode; a JSONException is rethrown unchecked.
     */
    private String buildStatusJson(int status, String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            if (!TextUtils.isEmpty(reason)) {
                json.put("reason", reason);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return StringUtils2.encode(json.toString());
    }

    /**
     * Dismisses both dialogs and drops any pending countdown tick, so no tick reaches the screen
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissAllDialogs();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    private String getAgreementTitle() {
        return "《实名认证协议》";
    }

    private String getTitleForBiz(int biz) {
        String title = "实名认证";
        switch (biz) {
            case 4:
                title = "青少年模式申诉";
                break;
        }
        return title;
    }

    private String getHintForBiz(int biz) {
        String hint = null;
        switch (biz) {
            case 1:
                hint = "应国家主管部门要求，开播前请完成实名认证";
                break;
            case 3:
                hint = "为了您的账户安全，请确保填写本人身份信息";
                break;
        }
        return hint;
    }

    /**
     * Static and holding only a weak reference, so the delayed tick messages in the queue do not
     * keep the activity reachable.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<IDNoAuthActivityK> activityRef;

        CountdownHandler(IDNoAuthActivityK activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IDNoAuthActivityK activity = activityRef.get();
            // Each message is one tick: 60 becomes 59 and the next tick is scheduled; the tick
            // that reaches 0 enables the button instead, and the label then shows the send text.
            activity.countdownSeconds--;
            if (activity.countdownSeconds == 0) {
                activity.setSendCodeEnabled(true);
            } else {
                activity.countdownHandler.sendMessageDelayed(Message.obtain(), 1000);
            }
            activity.updateCountdownText(activity.countdownSeconds);
        }
    }

    /**
     * The phone bound to the account ("login_mobile" of the bind status); "" when none is bound
     * or the request fails.
     */
    private static void fetchBoundPhone(android.content.Context context, long userId, String token,
                                        final RoomSession.TextCallback callback) {
        new BindStatusProtocol(context).request(userId, 1, token, new BindStatusProtocol.BindStatusCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null response yields ""; optString also returns "" when login_mobile is
                // absent, so "no bound phone" always arrives as an empty string.
                callback.onText(response != null ? response.optString("login_mobile") : "");
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Failure is reported the same way as "no bound phone", so the screen falls back
                // to the binding path.
                callback.onText("");
            }
        });
    }

    /**
     * Has an SMS code sent to phone for the given purpose (2 binding): onResult(0) once sent,
     * onResultWithMessage on failure.
     */
    private static void requestVerifyCode(android.content.Context context, String phone, int type,
                                          final RoomSession.ResultCallback callback) {
        new SendPhoneCodeProtocol(context).send(phone, type, new SendPhoneCodeProtocol.SendPhoneCodeCallback() {
            @Override
            public void onSuccess(int cost) {
                // The cost value is dropped; success is always reported as code 0.
                callback.onResult(0);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                callback.onResultWithMessage(errorCode, msg);
            }
        });
    }
}
