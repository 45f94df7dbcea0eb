/*
 * Shows an in-page password entry panel from a bound ViewStub. The panel is inflated on the first
 * showDialog and slides in from the right. Input comes from a custom keyboard capped at six
 * characters, and the confirm button is enabled only while the field holds text. Confirming
 * encrypts the trimmed text and sends it as message 1008 through the inherited handleMessage to
 * the host activity. reset and triggerConfirm need the views, so they must come after the first
 * showDialog.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.modul.user.login.keyboard.KeyboardHelper;
import com.zaltatro.dorvatia.modul.mystarbeans.util.BindMobileHelper;

public class PasswordVerifyDialog extends DialogMessageDelegate implements View.OnClickListener {

    private ViewStub stub;

    private View contentView;
    private EditText passwordEdit;
    private TextView forgetView;
    private TextView okView;

    private BindMobileHelper forgetDialog;
    private KeyboardHelper keyboard;
    private ImageView toggleIcon;

    private boolean passwordVisible;
    private TextView noticeView;

    public PasswordVerifyDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The bound view must be a ViewStub, or this cast throws. initViews inflates it.
        stub = (ViewStub) view;
    }


    @Override
    public void destroy() {
        super.destroy();
        if (forgetDialog != null) {
            forgetDialog.release();
        }
        if (keyboard != null) {
            keyboard.destroy();
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
    }


    /**
     * Hides any system soft input before the custom keyboard is shown, so the two do not overlap.
     */
    public void showDialog(boolean animate) {
        DisplayUtils.hideSoftInput(getActivity7());
        if (contentView == null) {
            initViews();
        }
        if (animate) {
            slideIn();
        } else {
            contentView.setVisibility(View.VISIBLE);
        }

        // The keyboard is shown straight away rather than only through focus, so it also appears
        // when the field already had focus.
        keyboard.show();
        passwordEdit.requestFocus();
    }

    private void initViews() {
        contentView = stub.inflate();
        forgetView = (TextView) contentView.findViewById(R.id.fx_starbean_input_pwd_forget_tv);
        okView = (TextView) contentView.findViewById(R.id.fx_starbean_input_ok_tv);
        passwordEdit = (EditText) contentView.findViewById(R.id.fx_starbean_input_pwd_et);
        toggleIcon = (ImageView) contentView.findViewById(R.id.fx_starbean_input_pwd_iv);
        noticeView = (TextView) contentView.findViewById(R.id.fx_starbean_input_pwd_notice);

        forgetView.setOnClickListener(this);
        okView.setOnClickListener(this);
        toggleIcon.setOnClickListener(this);
        passwordEdit.addTextChangedListener(textWatcher);
        // Confirm starts disabled because the field is empty when inflated.
        setConfirmEnabled(false);

        keyboard = new KeyboardHelper(getActivity7(), passwordEdit,
                contentView.findViewById(R.id.fx_login_keyboard_layout));
        keyboard.setMaxLength(6);
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.show();
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    keyboard.show();
                else
                    keyboard.hide();
            }
        });
    }

    /**
     * This is a field initializer, so it exists before initViews attaches it. It calls
     * setConfirmEnabled, which uses okView, and okView is assigned before the watcher is attached.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One character is enough to enable confirm, and emptying the field disables it again.
            if (s.toString().length() >= 1)
                setConfirmEnabled(true);
            else
                setConfirmEnabled(false);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void setConfirmEnabled(boolean enabled) {
        okView.setEnabled(enabled);
    }


    /**
     * A press that the throttle rejects is dropped. The three ids are checked in turn, and any
     * other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fx_starbean_input_pwd_forget_tv) {
            showForgetDialog();
            return;
        }
        if (id == R.id.fx_starbean_input_ok_tv) {
            submitPassword();
            return;
        }
        if (id == R.id.fx_starbean_input_pwd_iv) {
            togglePasswordVisibility();
        }

    }

    /**
     * 忘记密码
     */
    private void showForgetDialog() {
        if (forgetDialog == null) {
            forgetDialog = new BindMobileHelper(getActivity7());
        }
        forgetDialog.checkBindMobile();
    }

    /**
     * No empty check is made here. The confirm button is only enabled while the field holds text.
     */
    private void submitPassword() {
        // Trimmed, then encrypted with ColorUtils2. Only the encrypted form is sent.
        String content = keyboard.getText().trim();
        String encodePassword = ColorUtils2.encrypt(content, "ENCRYPTION_KEY_PLACEHOLDER");
        // The keyboard is hidden before the message goes out, so the host handles it with the
        // keyboard already closed.
        keyboard.hide();
        handleMessage(createMessageWithObject(1008, encodePassword));
    }

    private void slideIn() {
        // The panel slides in from one screen width to the right over 300 ms. It is set visible
        // when the animation ends, because fill-after is off.
        TranslateAnimation animation = new TranslateAnimation(
                DisplayUtils.getScreenWidth((Context) getActivity7()), 0, 0, 0);
        animation.setFillAfter(false);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimUtils.AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                contentView.setVisibility(View.VISIBLE);
            }
        });
        contentView.startAnimation(animation);
    }


    /**
     * Each call flips between plain and masked input. The input type of the field and the
     * keyboard's secure mode are switched together, so the field and the keyboard stay in step.
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            toggleIcon.setImageResource(R.drawable.fx_ic_common_pwd_show);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            keyboard.setSecure(false);
        } else {
            toggleIcon.setImageResource(R.drawable.fx_ic_common_pwd_hide);
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            keyboard.setSecure(true);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the current
        // text.
        passwordEdit.setSelection(keyboard.getText().length());
    }

    /**
     * Throws NullPointerException if called before the first showDialog, because keyboard is
     * created in initViews.
     */
    public void reset() {
        keyboard.setText("");
        setConfirmEnabled(false);
        keyboard.hide();
    }

    public void triggerConfirm() {
        // This runs the same click path as a real press on OK, including the throttle, and it
        // needs okView from initViews.
        okView.performClick();
    }
}
