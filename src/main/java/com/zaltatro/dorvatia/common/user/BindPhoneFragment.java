/*
 * A two-step screen for binding a phone number to the account. In step 0 the user enters a phone
 * number, and a valid number triggers SendSmsProtocol. In step 1 the user enters the SMS code, and
 * BindMobileProtocol binds number and code. The step field controls which texts updateStepView
 * shows and which rule updateSubmitState applies. A Handler counts down a 30-second resend timer,
 * after which the description turns into a clickable resend link. Every network callback checks
 * isInvalidState before touching views, and teardown posts UserRequest and BindStateEvent with the
 * final bind result.
 */
package com.zaltatro.dorvatia.common.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.MobileNumberUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomModuleType;
import com.zaltatro.dorvatia.core.protocol.sms.SendSmsProtocol;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore.ModeChangedEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRequest;
import com.zaltatro.dorvatia.common.rcv.event.BindStateEvent;
import com.zaltatro.dorvatia.common.rcv.protocol.BindMobileProtocol;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneNumberHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.res.ResourceIds;

/**
 * Fragment that owns all UI state for the bind flow; it is also its own click listener for submit,
 * the problem link and the clear button.
 */
@PageInfoAnnotation(id = 733282882)
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView descView;
    private TextView titleView;
    private EditText inputView;
    private ImageView clearButton;
    private TextView submitButton;
    private TextView problemView;

    /**
     * Current stage: 0 while entering the phone number, 1 after an SMS was sent and the code is
     * expected.
     */
    private int step;
    /**
     * Number that the last SMS was sent to; only validateAndSendSms sets it, and bindPhone refuses
     * to run while it is empty.
     */
    private String phone;
    private boolean fromZmAuth;
    private boolean fromChatAlert;
    /**
     * Guards against starting a second SMS request while one is in flight; both callbacks reset
     * it.
     */
    private boolean sendingSms;
    /**
     * Seconds left before resend is allowed; counted down by countdownHandler and reset to 30 on
     * each successful send.
     */
    private int countdown;
    private String scene;
    private boolean binding; //是否正在执行绑定
    /**
     * Final result reported in onDestroyView; it is cleared at the start of each bind attempt and
     * set only in onBindSuccess.
     */
    private boolean bindSucceeded;
    private Dialog loadingDialog;
    private Dialog errorDialog;
    /**
     * Target of the "problem" link, read from remote config; when it is empty the link is hidden
     * and clicks do nothing.
     */
    private String errorLink;
    private boolean keyboardShown;
    private int fromModuleType = -1;

    /**
     * Click target placed on the resend text once the countdown reaches zero; clicking it resends
     * to the stored phone number and restarts step 1.
     */
    private ClickableSpan resendSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            validateAndSendSms(phone);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#00DDBB"));
        }
    };

    /**
     * Each message 1 shows the hint for the current countdown and then decrements it, rescheduling
     * itself every second while countdown is still >= 0. Starting from 30, the hints show 30, 29 …
     * 1 and finally 0, where the clickable link appears and countdown becomes -1, so it stops. The
     * null check matters because release() clears this field.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                showResendHint(phone, countdown--);
                if (countdownHandler != null && countdown >= 0) {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000L);
                }
                return true;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views exist so that onViewCreated can decide whether the problem link is
        // shown.
        errorLink = RemoteConfig.RemoteValues.readString("binding_error_link", "");
        Bundle bundle = getArguments();
        if (bundle != null) {
            scene = bundle.getString("scene");
            fromZmAuth = bundle.getBoolean("is_from_zmauth_source");
            fromChatAlert = bundle.getBoolean("is_from_chat_alert", false);
            //记录来源，以便后续的回调
            fromModuleType = bundle.getInt("", -1);
            AppLog.debug("xyz", "BindPhoneFragment: onCreate: " +
                    "mScene=" + scene +
                    " ,mIsFromZMAuth=" + fromZmAuth +
                    " ,mIsFromLiveroomChatAlert=" + fromChatAlert +
                    " ,mFromModuleType=" + fromModuleType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutIds.fragment_bind_phone, container, false);
        // Any touch on the background closes the keyboard if it is open; returning false leaves
        // the event unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardShown) {
                    DisplayUtils.hideSoftInput(hostActivity);
                    keyboardShown = false;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = (TextView) view.findViewById(ResourceIds.ViewIds.bind_phone_title);
        descView = (TextView) view.findViewById(ResourceIds.ViewIds.bind_phone_desc);
        inputView = (EditText) view.findViewById(ResourceIds.ViewIds.bind_phone_input);
        clearButton = (ImageView) view.findViewById(ResourceIds.ViewIds.bind_phone_clear);
        submitButton = (TextView) view.findViewById(ResourceIds.ViewIds.bind_phone_submit);
        problemView = (TextView) view.findViewById(ResourceIds.ViewIds.bind_phone_problem);
        submitButton.setOnClickListener(this);
        // Must run after problemView is bound, because it returns early while problemView is null.
        updateProblemViewVisibility();
        problemView.setText("遇到问题？");
        problemView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s);
            }
        });
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardShown = true;
            }
        });
        // Every new view starts at the phone-number step and resets the input and submit state.
        step = 0;
        updateStepView(step);
    }

    @Override
    public void onResume() {
        super.onResume();
        // keyboardShown is set here so that the next background touch hides the keyboard again.
        DisplayUtils.showSoftInput(hostActivity, inputView);
        keyboardShown = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer and dialogs are cleaned up only when the activity is actually finishing, not
        // on an ordinary pause.
        if (hostActivity == null || hostActivity.isFinishing()) {
            if (countdownHandler != null) {
                countdownHandler.removeMessages(1);
            }
            dismissLoading();
            dismissErrorDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
        // Reports the outcome to listeners whether or not the bind succeeded; phone may still be
        // null if no SMS was ever sent.
        EventBus2.getDefault().post(new UserRequest(phone, bindSucceeded));
        EventBus2.getDefault().post(new BindStateEvent(bindSucceeded));
        DisplayUtils.hideSoftInput(hostActivity);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks rejected by ClickThrottle are ignored, for all three buttons.
        if (!ClickThrottle.tryAcquire800ms()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.ViewIds.bind_phone_submit) {
            submit();
        } else if (id == ResourceIds.ViewIds.bind_phone_problem) {
            openErrorLink();
        } else if (id == ResourceIds.ViewIds.bind_phone_clear) {
            inputView.setText("");
        }
    }

    /**
     * Stops all pending countdown messages and drops view and dialog references. Callbacks that
     * arrive later see rootView as null in isInvalidState and return early.
     */
    private void release() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        resendSpan = null;
        loadingDialog = null;
        errorDialog = null;
        rootView = null;
    }

    private void submit() {
        String input = inputView.getText().toString();
        // Only in step 0 does the log contain the input; in step 1 an empty string is logged in
        // place of the SMS code.
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "BindPhoneFragment", "confirm: " + (step == 0 ? input : ""));
        }

        if (step == 0) {
            // The same button means "send SMS" in step 0 and "confirm code" in step 1.
            validateAndSendSms(input);
            PhoneBindingTracker.trackSubmitPhone(scene);
        } else {
            bindPhone(input);
        }
    }

    private void openErrorLink() {
        if (TextUtils.isEmpty(errorLink)) {
            return;
        }
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "BindPhoneFragment", "link: ");
        }
        DorvatiaRouter.showBrowserPage(hostActivity, errorLink);
    }

    /**
     * Runs after every edit, including the setText("") calls from updateStepView and the clear
     * button.
     */
    private void onInputChanged(CharSequence c) {
        updateClearButton(c);
        updateSubmitState(c, step);
    }

    private void updateClearButton(CharSequence c) {
        if (TextUtils.isEmpty(c)) {
            if (clearButton.getVisibility() == View.VISIBLE) {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            if (View.GONE == clearButton.getVisibility()) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Step 0 enables submit only for input that PhoneNumberHelper accepts. Step 1 needs at least 4
     * characters, for example "123" stays disabled and "1234" enables it. Enabled, clickable and
     * long-clickable are always set together.
     */
    private void updateSubmitState(CharSequence c, int step) {
        if (step == 0) {
            boolean isPhone = PhoneNumberHelper.isPhoneNumber(String.valueOf(c));
            submitButton.setEnabled(isPhone);
            submitButton.setClickable(isPhone);
            submitButton.setLongClickable(isPhone);
        } else {
            boolean enable = !TextUtils.isEmpty(c) && c.length() >= 4;
            submitButton.setEnabled(enable);
            submitButton.setClickable(enable);
            submitButton.setLongClickable(enable);
        }
    }

    private void updateStepView(int step) {
        if (step == 0) {
            titleView.setText("绑定手机号");
            descView.setText("为了你的账号安全，当前操作需要你绑定手机(一个手机号可绑定三个账号)");
            inputView.setHint("请输入手机号");
            submitButton.setText("下一步");
        } else {
            titleView.setText("填写验证码");
            inputView.setHint("请输入短信验证码");
            submitButton.setText("确认");
        }
        // Clearing the field also drives the TextWatcher, so the clear button hides;
        // updateSubmitState is called directly as well, with the new step.
        inputView.setText("");
        updateSubmitState(inputView.getText(), step);
        // Delayed by 100 ms so the keyboard request comes after the text and hint changes have
        // been applied.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayUtils.showSoftInput(hostActivity, inputView);
            }
        }, 100L);
    }

    /**
     * While countdown > 0 the text ends with the remaining seconds and start is -1, so no link is
     * attached. At 0 the span covers only the appended resend text, from the old text length to
     * the end.
     */
    private void showResendHint(String phone, int countdown) {
        if (isInvalidState()) {
            return;
        }
        String text = String.format("验证码已发送到 %s ", MobileNumberUtils.mask(phone));
        int start = text.length();
        if (countdown > 0) {
            text = text + "重新获取(" + countdown + ")";
            start = -1;
        } else {
            text = text + "重新获取";
        }
        SpannableString span = new SpannableString(text);
        if (start != -1) {
            span.setSpan(resendSpan, start, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            descView.setMovementMethod(LinkMovementMethod.getInstance());
            // A highlight colour of 0 keeps the link from being highlighted when pressed.
            descView.setHighlightColor(0);
        }
        descView.setText(span);
    }

    /**
     * Stores the number only once it passes validation, so a rejected entry never replaces the
     * number that a later bind will use.
     */
    private void validateAndSendSms(String phone) {
        if (PhoneNumberHelper.isPhoneNumber(phone)) {
            this.phone = phone;
            sendSmsInternal(phone);
            if (AppLogger.isEnabled()) {
                AppLogger.log("risk_control_verify", "BindPhoneFragment", "sendSmsCode: " + phone);
            }
        } else {
            FxToast.showWarning(hostActivity, "请输入有效的手机号");
        }
    }

    private void sendSmsInternal(final String phone) {
        if (sendingSms) {
            return;
        }
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "BindPhoneFragment", "sendSmsCodeInternal: (" + phone + ")");
        }
        sendingSms = true;
        showLoading("发送短信验证码...");
        SendSmsProtocol protocol = new SendSmsProtocol(getActivity());
        // On success the screen moves to step 1 and the countdown starts at 30 with an immediate
        // first tick; a resend from step 1 repeats this and clears the typed code.
        protocol.sendSms(phone, 2, new SendSmsProtocol.SendSmsCallback() {
            @Override
            public void onSuccess(int code) {
                // Reset before the validity check so that a later attempt is not blocked even if
                // the screen was torn down meanwhile.
                sendingSms = false;
                if (isInvalidState()) {
                    return;
                }
                dismissLoading();
                countdown = 30;
                step = 1;

                updateStepView(step);
                countdownHandler.sendEmptyMessage(1);

                if (AppLogger.isEnabled()) {
                    AppLogger.log("risk_control_verify", "BindPhoneFragment", "sendSmsCodeInternal#onSuccess");
                }
            }

            @Override
            public void onFail(int code, String errMsg) {
                sendingSms = false;
                if (isInvalidState()) {
                    return;
                }
                if (TextUtils.isEmpty(errMsg)) {
                    // Falls back to a generic resource message when the server gives no text.
                    errMsg = getContext().getString(ResourceIds.StringIds.send_sms_code_failed);
                }
                FxToast.show(hostActivity, errMsg, 1);
                dismissLoading();
                if (AppLogger.isEnabled()) {
                    AppLogger.log("risk_control_verify", "BindPhoneFragment",
                            "sendSmsCodeInternal#onFail: " + code + ", " + errMsg);
                }
            }
        });
    }

    /**
     * Checks run in order: an empty code shows a warning first, then a missing stored phone number
     * does. The keyboard is hidden before the request starts.
     */
    private void bindPhone(String code) {
        if (TextUtils.isEmpty(code)) {
            FxToast.showWarning(hostActivity, "请输入短信验证码");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            FxToast.showWarning(hostActivity, "请输入有效的手机号");
            return;
        }
        DisplayUtils.hideSoftInput(hostActivity);
        keyboardShown = false;
        bindPhoneInternal(phone, code);
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "BindPhoneFragment", "bindPhone");
        }
    }

    private void bindPhoneInternal(final String mobile, String code) {
        // A bind request already in flight makes further confirms return without effect until a
        // callback resets binding.
        if (binding) {
            return;
        }
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            return;
        }
        bindSucceeded = false;
        binding = true;
        showLoading("正在绑定手机...");
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "BindPhoneFragment", "bindPhoneInternal: " + mobile);
        }
        BindMobileProtocol protocol = new BindMobileProtocol(hostActivity);
        protocol.bindMobile(mobile, code, new BindMobileProtocol.BindMobileCallback() {
            @Override
            public void onBindSuccess() {
                binding = false;
                if (isInvalidState()) {
                    return;
                }
                dismissLoading();
                bindSucceeded = true;
                FxToast.show(hostActivity, "绑定成功", 1);
                SessionState.setBindPhoneState(1);
                //绑定统计
                PhoneBindingTracker.trackBindResult(scene, true, 0);
                // Disabling submit keeps the user from binding again during the 2-second delay
                // before the activity closes.
                submitButton.setEnabled(false);
                // After 2 seconds the result Intent carries the bound number under
                // key_phone_number, the activity finishes and postBindEvent runs. It is skipped if
                // the activity is already gone or finishing.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hostActivity == null || hostActivity.isFinishing()) {
                            return;
                        }
                        AppLog.debug("xyz", "BindPhoneFragment: run: bind success finish");
                        Intent intent = new Intent();
                        intent.putExtra("key_phone_number", mobile);
                        hostActivity.setResult(0, intent);
                        hostActivity.finish();
                        postBindEvent(mobile);
                    }
                }, 2000L);

                if (AppLogger.isEnabled()) {
                    AppLogger.log("risk_control_verify", "BindPhoneFragment", "UpdateLoginMobileProtocol#onSucceed");
                }
            }

            @Override
            public void onBindError(int code, String errMsg) {
                binding = false;
                if (isInvalidState()) {
                    return;
                }
                if (AppLogger.isEnabled()) {
                    AppLogger.log("risk_control_verify", "BindPhoneFragment", "UpdateLoginMobileProtocol#onFailed " + code + ", " + errMsg);
                }
                dismissLoading();
                //绑定统计
                PhoneBindingTracker.trackBindResult(scene, false, code);
                // Specific codes, and the isPlaying session state, get a blocking dialog with a
                // fixed message. Any other code shows a toast with the server message, or "bind
                // failed" plus the code when that message is empty.
                if (SessionState.isPlaying() || code == 20002) {
                    showBindError("你的账号已经绑定了手机，无需再绑定别的");
                } else if (30733 == code) {
                    showBindError("此手机已绑定了你的账号，无需重复操作哦");
                } else if (34174 == code) {
                    showBindError("此手机已达绑定上限，请到示例官网解绑后再绑定新账号");
                } else {
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "绑定手机失败(错误码: " + code + ")";
                    }
                    FxToast.showWarning(hostActivity, errMsg, 1);
                }
            }
        });
    }

    /**
     * The UserRequest variant depends on where the screen was opened from: chat alert first, then
     * the zmauth source, otherwise the plain one. The live-room task source also records a
     * statistics event.
     */
    private void postBindEvent(String mobile) {
        AppLog.debug("xyz", "BindPhoneFragment: postBindEvent: mobile=" + mobile);
        //来自直播间任务的绑定手机号请求
        if (fromModuleType == LiveRoomModuleType.TASK) {
            StatisticsEvents.onEvent(getActivity(), "fx3_liveroom_task_receive_bind_phone_succ");
        }

        if (fromChatAlert) {
            EventBus2.getDefault().post(new UserRequest(mobile, 1));
        } else if (fromZmAuth) {
            EventBus2.getDefault().post(new UserRequest(mobile, 2));
        } else {
            EventBus2.getDefault().post(new UserRequest(mobile));
        }
    }

    /**
     * Any dialog still showing is closed first, so only one error dialog is referenced at a time.
     */
    private void showBindError(String message) {
        dismissErrorDialog();
        errorDialog = DialogUtils2.showConfirmDialog(hostActivity, "绑定失败", message, "确定", false, new DialogUtils.DialogClickListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {
            }

            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * The previous loading dialog is dismissed first so that only the newest one is referenced; it
     * can be cancelled by back or by touching outside.
     */
    private void showLoading(String msg) {
        dismissLoading();
        loadingDialog = new LoadingDialogBuilder(hostActivity, 0)
                .setMessage(msg)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * True once views were released, the host is gone or finishing, or the fragment is being
     * removed; every asynchronous callback returns early in that case.
     */
    private boolean isInvalidState() {
        return rootView == null || hostActivity == null || hostActivity.isFinishing() || isRemoving();
    }

    /**
     * On a ModeChangedEvent the link is reread from remote config and the problem view is shown or
     * hidden to match.
     */
    public void onEventMainThread(ModeChangedEvent event) {
        if (event == null) {
            return;
        }
        errorLink = RemoteConfig.RemoteValues.readString("binding_error_link", "");
        updateProblemViewVisibility();
    }

    private void updateProblemViewVisibility() {
        if (problemView == null) {
            return;
        }
        if (TextUtils.isEmpty(errorLink)) {
            problemView.setVisibility(View.GONE);
        } else {
            problemView.setVisibility(View.VISIBLE);
        }
    }
}
