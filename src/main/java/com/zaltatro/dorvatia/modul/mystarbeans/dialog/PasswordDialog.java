/*
 * Collects a password of up to six characters through a custom keyboard and posts it to the host
 * activity as message 3001, if the host is a BaseActivity. show inflates the layout on first use,
 * sizes the dialog to the screen width and shows a dialog from createDialog. The dialog's shown
 * and dismissed callbacks set and clear FLAG_SECURE, and they clear the input and show the
 * keyboard. A text watcher hides the notice line as soon as any text is entered. An optional
 * PasswordDialogListener is told when the dialog appears and disappears.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.modul.me.ui.BaseDialogHelper;
import com.zaltatro.dorvatia.core.modul.user.login.keyboard.KeyboardHelper;
import com.zaltatro.dorvatia.modul.mystarbeans.util.BindMobileHelper;
import com.zaltatro.dorvatia.modul.mystarbeans.ui.BeanTabType;

public class PasswordDialog extends BaseDialogHelper implements View.OnClickListener {

    private View  rootView;

    private final float dialogWidth = 240f;
    private int screenWidth = 0;
    private int dialogHeight = 0;
    private View confirmView;
    private EditText passwordEdit;
    private TextView forgetView;
    private BindMobileHelper forgetDialog;

    /**
     * onClick checks this flag first, and every click is ignored while it is true.
     */
    private boolean processing;
    private TextWatcher textWatcher;
    private TextView noticeView;

    private KeyboardHelper keyboard;
    /**
     * Chooses the confirm button background in initViews. The -1 default keeps the layout's own
     * background.
     */
    private int beanType = -1;
    private PasswordDialogListener listener;

    public PasswordDialog(Activity activity) {
        super(activity);
        // The watcher is created before noticeView exists. It is only attached in initViews, after
        // noticeView is found, so its callback never sees a null view.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text hides a visible notice. Clearing the text later does not
                // bring the notice back.
                if (s.toString().length() < 1 || !noticeView.isShown()) {
                    return;
                }
                noticeView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    public PasswordDialog(Activity activity, int beanType) {
        this(activity);
        this.beanType = beanType;
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    public void show() {
        if (rootView == null) {
            initViews();
        }
        // This is true only on the first show, because WRAP_CONTENT is -2 and never 0. The width
        // is the screen width measured at that time.
        if (dialogHeight == 0 || screenWidth == 0) {
            screenWidth = DisplayUtils.getScreenWidth((Context) activity);
            dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        DisplayUtils.hideSoftInput(getHostActivity());
        // createDialog is called on every show, and the dialog it returns is the one shown.
        createDialog(screenWidth, dialogHeight, true).show();
    }

    private void initViews() {
        rootView = View.inflate(activity, R.layout.fx_starbean_input_pass_dialog_layout, null);

        forgetView = (TextView) rootView.findViewById(R.id.fx_starbean_input_pwd_forget_tv);
        noticeView = (TextView) rootView.findViewById(R.id.fx_starbean_pass_notice_tv);
        rootView.findViewById(R.id.fx_starbean_input_dialog_close_iv).setOnClickListener(this);
        passwordEdit = (EditText) rootView.findViewById(R.id.fx_starbean_input_pass_et);

        confirmView = rootView.findViewById(R.id.fx_input_confirm_tv);
        confirmView.setOnClickListener(this);

        forgetView.setOnClickListener(this);
        passwordEdit.addTextChangedListener(textWatcher);
        // Focus shows or hides the custom keyboard, and tapping the field shows it again after the
        // user has closed it.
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
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.show();
            }
        });
        // Created after the listeners above that use it. They only run on user interaction or
        // focus, after this assignment.
        keyboard = new KeyboardHelper(getHostActivity(), passwordEdit,
                rootView.findViewById(R.id.fx_login_keyboard_layout));
        keyboard.setMaxLength(6);

        if (beanType == BeanTabType.TYPE_SING_BEAN) {
            confirmView.setBackgroundResource(R.drawable.fx_pc_anchor_starbean_sing_bean_btn);
        } else if (beanType == BeanTabType.TYPE_STAR_BEAN) {
            confirmView.setBackgroundResource(R.drawable.fx_pc_anchor_starbean_star_bean_btn);
        }

    }

    private void sendPassword(String password) {
        // When the host is not a BaseActivity, nothing is sent and the press has no visible
        // effect.
        if (getHostActivity() instanceof BaseActivity) {
            ((BaseActivity) getHostActivity()).handleMessage(createMessageWithObject(3001, password));
        }
    }

    @Override
    public void onClick(View v) {
        // The throttle and the processing flag both apply before any button is looked at.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        if (processing) {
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
            // The trimmed keyboard text is used, so input of only spaces gets the empty-password
            // toast. The dialog stays open after sending.
            String password = keyboard.getText().trim();
            if (TextUtils.isEmpty(password)) {
                FxToast.show((Context) getHostActivity(), "密码不能为空", 0);
                return;
            }
            sendPassword(password);
        }

    }

    /**
     * 忘记密码
     */
    public void showForgetDialog() {
        // Created once and reused. This dialog stays open while the bind-mobile check runs.
        if (forgetDialog == null) {
            forgetDialog = new BindMobileHelper(getHostActivity());
        }
        forgetDialog.checkBindMobile();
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

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // FLAG_SECURE keeps the host window out of screenshots and off non-secure displays while
        // the dialog is visible.
        if (getHostActivity() != null && getHostActivity().getWindow() != null) {
            getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The focus request shows the keyboard through the focus listener, and the text is cleared
        // so each showing starts empty.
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
            // Removes the flag added in onDialogShown, so the host screen can be captured again.
            getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (listener != null) {
            listener.onHidden();
        }
    }

    public interface PasswordDialogListener {
        void onShown();

        void onHidden();
    }

    /**
     * Pass null to stop the show and hide notifications.
     */
    public void setListener(PasswordDialogListener listener) {
        this.listener = listener;
    }
}
