/*
 * Builds the form in code: two numeric password fields and a confirm button. A click is checked
 * for length and a match before the single submit request goes out. The requesting flag stays set
 * from that request until one of its three callbacks runs, and clicks are ignored meanwhile. Each
 * callback clears the flag first and only then returns early when isHostInvalid() is true, so
 * neither the toast nor message 1004 reaches a host that is gone.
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

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.finance.PasswordProtocol;

/**
 * 设置提现兑换密码: the new 6-digit password typed twice goes to submitPassword; when the server
 * has taken it, the host activity gets message 1004.
 */
public class SetPwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used both by the input LengthFilter and by the length check in onClick. The filter stops
     * typing at six characters, and the check rejects anything shorter.
     */
    private static final int PASSWORD_LENGTH = 6;

    private EditText passwordEdit;
    private EditText confirmEdit;
    /**
     * True from the moment submitPassword is called until its success, failure or network-error
     * callback runs.
     */
    private boolean requesting;

    public static SetPwdFragment newInstance() {
        return new SetPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        passwordEdit = passwordField("请输入6位提现密码");
        root.addView(passwordEdit, matchWrap());
        confirmEdit = passwordField("请再次输入提现密码");
        root.addView(confirmEdit, matchWrap());

        Button confirmButton = new Button(getActivity());
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        root.addView(confirmButton, matchWrap());
        return root;
    }

    private EditText passwordField(String hint) {
        EditText edit = new EditText(getActivity());
        edit.setHint(hint);
        // Numeric keypad with the digits masked. The LengthFilter below caps the text at
        // PASSWORD_LENGTH, so onClick only has to reject short input.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        return edit;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire500ms() || requesting) {
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        // Checked on the trimmed text, so "12345" gets the toast and "123456" passes on.
        if (password.length() != PASSWORD_LENGTH) {
            FxToast.show(getActivity(), "请输入6位提现密码");
            return;
        }
        // The confirmation is trimmed the same way before comparing, so "123456" against "123465"
        // is rejected with the mismatch toast.
        if (!password.equals(confirmEdit.getText().toString().trim())) {
            FxToast.show(getActivity(), "两次输入的密码不一致");
            return;
        }
        // Set before the request is made, so a second tap while the request is in flight returns
        // at the guard above.
        requesting = true;
        new PasswordProtocol(getActivity()).submitPassword(password, null, false, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                // Cleared before the host check, so a later click on this fragment can submit
                // again whatever the host state was.
                requesting = false;
                if (isHostInvalid()) return;
                FxToast.show(getActivity(), "密码设置成功");
                // Message 1004 goes only to a BaseActivity host. Any other host sees just the
                // success toast.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).handleMessage(Delegate.createMessageWithObject(1004, null));
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                requesting = false;
                if (isHostInvalid()) return;
                // The server's message is shown when it has one, otherwise the generic failure
                // text.
                FxToast.show(getActivity(), TextUtils.isEmpty(errorMsg) ? "密码设置失败" : errorMsg);
            }

            @Override
            public void onNetworkError() {
                requesting = false;
                if (isHostInvalid()) return;
                FxToast.show(getActivity(), "网络异常，请稍后重试");
            }
        });
    }
}
