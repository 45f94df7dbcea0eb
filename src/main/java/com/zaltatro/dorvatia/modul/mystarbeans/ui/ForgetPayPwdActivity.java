/*
 * Builds its form in code and drives two kinds of server call through VerifyCodeProtocol and
 * PasswordProtocol. The send button asks for an SMS code for the bound phone. The submit button
 * either checks the code alone (risk mode) or checks the code and a new password locally, then
 * submits both. The requesting flag is set before each call and cleared first in every callback,
 * so only one request runs at a time. Views are kept as fields because onClick tells the buttons
 * apart by identity.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.finance.PasswordProtocol;
import com.zaltatro.dorvatia.core.protocol.finance.VerifyCodeProtocol;

/**
 * 忘记提现兑换密码: a code is sent by SMS to the bound phone ("phoneNumber"); with the code the user
 * sets a new 6-digit password (submitPasswordWithCode) and the page returns RESULT_OK to the
 * caller (request code 5002). From the risk check (KEY_VERIFY_TYPE) the page only verifies the
 * phone by its code and finishes, with no result.
 */
@PageInfoAnnotation(id = 963123815)
public class ForgetPayPwdActivity extends BaseUIActivity implements View.OnClickListener {

    private static final int PASSWORD_LENGTH = 6;

    /**
     * Read once from the intent; if it is empty or missing, no code can be sent.
     */
    private String phoneNumber;
    /**
     * Fixed in onCreate; it decides both which fields buildContentView creates and which branch
     * submit takes.
     */
    private boolean riskVerify;
    /**
     * True while a send or submit call is running; onClick ignores every tap until a callback
     * clears it.
     */
    private boolean requesting;

    private Button sendCodeButton;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        riskVerify = getIntent().getBooleanExtra("KEY_VERIFY_TYPE", false);
        setContentView(buildContentView());
        setTopBarVisible(true);
        setTitle(riskVerify ? "验证手机" : "忘记密码");
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView phoneView = new TextView(this);
        phoneView.setText("验证码将发送到绑定手机 " + (phoneNumber == null ? "" : phoneNumber));
        root.addView(phoneView, matchWrap());

        codeEdit = new EditText(this);
        codeEdit.setHint("请输入验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeEdit, matchWrap());

        sendCodeButton = new Button(this);
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setOnClickListener(this);
        root.addView(sendCodeButton, matchWrap());

        // In risk mode the password fields are never created and passwordEdit and confirmEdit stay
        // null; submit returns before reading them in that mode.
        if (!riskVerify) {
            passwordEdit = passwordField("请输入6位新密码");
            root.addView(passwordEdit, matchWrap());
            confirmEdit = passwordField("请再次输入新密码");
            root.addView(confirmEdit, matchWrap());
        }

        submitButton = new Button(this);
        submitButton.setText(riskVerify ? "验证" : "确定");
        submitButton.setOnClickListener(this);
        root.addView(submitButton, matchWrap());
        return root;
    }

    private EditText passwordField(String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The LengthFilter stops typing past six characters, and submit still rejects fewer than
        // six.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        return edit;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while a request runs or when tryAcquire500ms refuses them; a view that
        // is neither button does nothing.
        if (!ClickThrottle.tryAcquire500ms() || requesting) {
            return;
        }
        if (v == sendCodeButton) {
            sendCode();
        } else if (v == submitButton) {
            submit();
        }
    }

    private void sendCode() {
        if (TextUtils.isEmpty(phoneNumber)) {
            FxToast.show(this, "未绑定手机");
            return;
        }
        requesting = true;
        // The phone number is sent with type 1 to request a code. On success the button is
        // disabled and relabelled for the rest of this screen.
        new VerifyCodeProtocol(this).verifyCode(phoneNumber, 1, new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                requesting = false;
                // A callback can arrive after the page has closed; the check skips the view and
                // toast work in that case.
                if (isActivityDestroyed()) return;
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText("验证码已发送");
                FxToast.show(ForgetPayPwdActivity.this, "验证码已发送");
            }
        });
    }

    private void submit() {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            FxToast.show(this, "请输入验证码");
            return;
        }
        // Risk mode sends the typed code with type 2 and finishes without setResult, so the caller
        // sees RESULT_CANCELED.
        if (riskVerify) {
            requesting = true;
            new VerifyCodeProtocol(this).verifyCode(code, 2, new ResultCallback() {
                @Override
                public void onSuccess(String s) {
                    requesting = false;
                    if (isActivityDestroyed()) return;
                    FxToast.show(ForgetPayPwdActivity.this, "验证成功");
                    finish();
                }
            });
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        // The trimmed length must be exactly 6, so "12345" fails here; a mismatch with the confirm
        // field fails at the next check.
        if (password.length() != PASSWORD_LENGTH) {
            FxToast.show(this, "请输入6位新密码");
            return;
        }
        if (!password.equals(confirmEdit.getText().toString().trim())) {
            FxToast.show(this, "两次输入的密码不一致");
            return;
        }
        requesting = true;
        // Password and code are submitted together with flag true; only this path sets RESULT_OK
        // before finishing.
        new PasswordProtocol(this).submitPassword(password, code, true, new ResultCallback() {
            @Override
            public void onSuccess(String s) {
                requesting = false;
                if (isActivityDestroyed()) return;
                FxToast.show(ForgetPayPwdActivity.this, "密码设置成功");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /** Failures end the request and show the server's message. */
    private abstract class ResultCallback extends BaseStringCallback {
        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            // The flag is cleared before the destroyed check, in the same order as every onSuccess
            // body, so a closed page does not leave it set.
            requesting = false;
            if (isActivityDestroyed()) return;
            FxToast.show(ForgetPayPwdActivity.this, TextUtils.isEmpty(errorMsg) ? "请求失败，请稍后重试" : errorMsg);
        }

        @Override
        public void onNetworkError() {
            requesting = false;
            if (isActivityDestroyed()) return;
            FxToast.show(ForgetPayPwdActivity.this, "网络异常，请稍后重试");
        }
    }
}
