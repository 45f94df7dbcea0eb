/*
 * Builds a password form in code and checks the typed password through
 * PasswordChangeProtocol.changePassword. On success the password is passed to the host as message
 * 1002 through handleMessage, if the host is a BaseActivity; failures show a toast. The forget
 * link hands over to BindMobileHelper.checkBindMobile through a helper that is created on first
 * tap, reused afterwards and released in onDestroy. A requesting flag lets only one check run at a
 * time.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.finance.PasswordChangeProtocol;
import com.zaltatro.dorvatia.modul.mystarbeans.util.BindMobileHelper;

/**
 * 验证提现密码: the user types the 6-digit withdraw password (or the host fills it in with
 * fillPassword); once the server has checked it (checkPassword), the host activity gets message
 * 1002 with the password.
 */
public class PasswordInputFragment extends BaseFragment implements View.OnClickListener {

    private static final int PASSWORD_LENGTH = 6;

    private EditText passwordEdit;
    private Button confirmButton;
    private TextView forgetView;
    private BindMobileHelper forgetHelper;
    /**
     * Set before the check request and cleared first in each of its callbacks.
     */
    private boolean requesting;

    public static PasswordInputFragment newInstance() {
        return new PasswordInputFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        passwordEdit = new EditText(getActivity());
        passwordEdit.setHint("请输入6位提现密码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        root.addView(passwordEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        confirmButton = new Button(getActivity());
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        root.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        forgetView = new TextView(getActivity());
        forgetView.setText("忘记密码？");
        forgetView.setPadding(0, padding, 0, 0);
        forgetView.setOnClickListener(this);
        root.addView(forgetView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** Puts a password handed over by the host into the input. */
    public void fillPassword(String password) {
        // Does nothing before onCreateView has created the input, or for a null password; the
        // cursor is moved to the end of the filled text.
        if (passwordEdit != null && password != null) {
            passwordEdit.setText(password);
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        // Throttled taps are ignored for both the confirm button and the forget link.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (v == confirmButton) {
            verifyPassword();
        } else if (v == forgetView) {
            // Created on first tap and reused, so repeated taps share one helper, which onDestroy
            // releases.
            if (forgetHelper == null) {
                forgetHelper = new BindMobileHelper(getActivity());
            }
            forgetHelper.checkBindMobile();
        }
    }

    private void verifyPassword() {
        if (requesting) {
            return;
        }
        final String password = passwordEdit.getText().toString().trim();
        // Exactly six characters after trimming; the input's LengthFilter already stops longer
        // typing.
        if (password.length() != PASSWORD_LENGTH) {
            FxToast.show(getActivity(), "请输入6位提现密码");
            return;
        }
        requesting = true;
        // Called with the password, null and 1; password is final so that the success callback can
        // pass it on.
        new PasswordChangeProtocol(getActivity()).changePassword(password, null, 1, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                requesting = false;
                if (isHostInvalid()) return;
                // A host that is not a BaseActivity receives no message, so success is then
                // silent.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).handleMessage(Delegate.createMessageWithObject(1002, password));
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                requesting = false;
                if (isHostInvalid()) return;
                FxToast.show(getActivity(), TextUtils.isEmpty(errorMsg) ? "密码验证失败" : errorMsg);
            }

            @Override
            public void onNetworkError() {
                requesting = false;
                if (isHostInvalid()) return;
                FxToast.show(getActivity(), "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here ties the helper to the fragment's life; after the fragment is recreated,
        // a tap creates a new one.
        if (forgetHelper != null) {
            forgetHelper.release();
            forgetHelper = null;
        }
    }
}
