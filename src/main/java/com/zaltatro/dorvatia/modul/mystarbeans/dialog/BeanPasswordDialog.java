/*
 * Collects a password of up to six characters through a custom keyboard and passes the trimmed
 * text to a MessageCallback. The mode given at construction chooses between two sets of hint and
 * empty-input strings and decides whether the forget-password link is shown. show inflates the
 * layout on first use, sizes the dialog to the screen width and reuses one dialog instance.
 * onDialogShown and onDialogDismissed set and clear FLAG_SECURE on the host window for as long as
 * the dialog is visible, and they clear and show the custom keyboard.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.modul.me.ui.BaseDialogHelper;
import com.zaltatro.dorvatia.core.modul.user.login.keyboard.KeyboardHelper;
import com.zaltatro.dorvatia.modul.mystarbeans.util.BindMobileHelper;
import com.zaltatro.dorvatia.modul.mystarbeans.delegate.MessageCallback;

/**
 * Password dialog that hands the entered password to a MessageCallback as message 100.
 */
public class BeanPasswordDialog extends BaseDialogHelper implements View.OnClickListener {

    /**
     * Inflated by the first show; destroy sets it back to null, so a later show would call
     * initViews again.
     */
    private View rootView;
    private MessageCallback messageTarget;

    private final float minWidthDp = 240f;
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    private View confirmView;
    private EditText passwordEdit;
    private TextView forgetView;
    private BindMobileHelper forgetDialog;

    private KeyboardHelper keyboard;
    /**
     * Mode 1 selects the withdraw strings and shows the forget link. Any other value keeps the
     * settle strings and hides the link.
     */
    private int mode = 0;
    private int emptyPwdHintRes = R.string.fx_pc_anchor_settle_psw_empty;
    private int hintRes = R.string.fx_pc_anchor_settle_hit;

    public BeanPasswordDialog(Activity activity, MessageCallback messageTarget, int mode) {
        super(activity);
        this.mode = mode;
        this.messageTarget = messageTarget;

        if (mode == 1) {
            emptyPwdHintRes = R.string.fx_pc_anchor_withdraw_psw_empty;
            hintRes = R.string.fx_pc_anchor_withdraw_hit;
        }
    }

    /**
     * Same as passing mode 0: settle strings and a hidden forget link.
     */
    public BeanPasswordDialog(Activity activity, MessageCallback messageTarget) {
        this(activity, messageTarget, 0);
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    public void show() {
        if (rootView == null) {
            initViews();
        }
        // This runs only on the first show. WRAP_CONTENT is -2, so once it is assigned
        // dialogHeight is no longer 0, and the width stays at the screen width measured at that
        // time.
        if (dialogHeight == 0 || dialogWidth == 0) {
            dialogWidth = DisplayUtils.getScreenWidth((Context) activity);
            dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Clears input left from an earlier showing before the dialog appears again.
        if (keyboard != null) {
            keyboard.setText("");
        }
        DisplayUtils.hideSoftInput(getHostActivity());
        // The dialog is built once and reused, so the size chosen on the first show is kept.
        if (dialog == null) {
            dialog = createDialog(dialogWidth, dialogHeight, true);
        }
        dialog.show();
    }

    private void initViews() {
        rootView = View.inflate(activity, R.layout.fx_pc_anchor_starbean_input_pass_dialog_layout, null);
        rootView.findViewById(R.id.fx_starbean_input_dialog_close_iv).setOnClickListener(this);
        passwordEdit = (EditText) rootView.findViewById(R.id.fx_starbean_input_pass_et);
        passwordEdit.setHint(hintRes);
        forgetView = (TextView) rootView.findViewById(R.id.fx_starbean_input_pwd_forget_tv);
        forgetView.setOnClickListener(this);
        forgetView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        confirmView = rootView.findViewById(R.id.fx_input_confirm_tv);
        confirmView.setOnClickListener(this);

        // The keyboard helper owns the text of passwordEdit, and onClick reads the password from
        // it. Input is capped at six characters.
        keyboard = new KeyboardHelper(getHostActivity(), passwordEdit,
                rootView.findViewById(R.id.fx_login_keyboard_layout));
        keyboard.setMaxLength(6);
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.show();
            }
        });
        // Focus drives the custom keyboard, so the focus request in onDialogShown also makes it
        // appear.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboard.show();
                } else {
                    keyboard.hide();
                }
            }
        });

    }

    /**
     * Does nothing when no callback was given, so a confirm press then has no effect beyond the
     * empty-input check.
     */
    private void sendPassword(String password) {
        if (messageTarget != null) {
            Message message = createMessage(100);
            message.obj = password;
            messageTarget.handleMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button shares this throttle, and a press it rejects is dropped without any
        // feedback.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        if (v.getId() == R.id.fx_starbean_input_dialog_close_iv) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.fx_starbean_input_pwd_forget_tv) {
            showForgetDialog();
            return;
        }
        if (v.getId() == R.id.fx_input_confirm_tv) {
            // The value is trimmed, so input made only of spaces counts as empty and shows the
            // mode's toast. After a successful send the dialog stays open.
            String content = keyboard.getText().trim();
            if (TextUtils.isEmpty(content)) {
                FxToast.show((Context) getHostActivity(),
                        ((Context) getHostActivity()).getString(emptyPwdHintRes), 0);
                return;
            }
            sendPassword(content);
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        rootView = null;
        activity = null;
        // Releases the helper only if the forget link was ever used, because it is created lazily.
        if (forgetDialog != null) {
            forgetDialog.release();
        }
        if (keyboard != null) {
            keyboard.destroy();
        }
    }


    /**
     * 忘记密码
     */
    public void showForgetDialog() {
        // Created on the first use of the forget link and reused afterwards.
        if (forgetDialog == null) {
            forgetDialog = new BindMobileHelper(getHostActivity());
        }
        forgetDialog.checkBindMobile();
        // Closes this dialog after the bind-mobile check has started, so the two dialogs are not
        // stacked.
        dismiss();
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
        // while a password is on screen.
        if (getHostActivity() != null && getHostActivity().getWindow() != null) {
            getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Requesting focus fires the focus listener. The text is cleared again here, so every
        // showing starts empty.
        passwordEdit.requestFocus();
        keyboard.setText("");
        keyboard.show();

        if (listener != null) {
            listener.onShown();
        }
    }


    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        if (getHostActivity() != null && getHostActivity().getWindow() != null) {
            // Removes the flag that was added in onDialogShown, so the host screen can be captured
            // again once the dialog is gone.
            getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (getHostActivity() != null) {
            // Hides any system soft input that might be left after the custom keyboard was used.
            DisplayUtils.hideSoftInputFromWindow(getHostActivity().getWindow());
        }
        if (listener != null) {
            listener.onHidden();
        }
    }

    /**
     * dialog 的显示监听
     */
    public interface BeanDialogListener {
        void onShown();

        void onHidden();
    }

    private BeanDialogListener listener;
}
