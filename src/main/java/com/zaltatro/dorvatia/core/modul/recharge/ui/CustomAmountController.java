/*
 * Drives a custom recharge amount field: it wires the input, a confirm button, a keyboard-close
 * view and a tip view, and reports typing, focus and confirmation to one AmountInputListener.
 * Input is held to six characters, and text that starts with "0" is wiped. A confirm can come from
 * two places: the button sends onConfirm(true, amount), and the FullscreenHelper keyboard callback
 * sends onConfirm(false, amount) after hiding the tip and close views. bindView must run before
 * showAndFocus and clearInputFocus, which use the views without null checks. destroy releases the
 * helper that startRechargeHelper created.
 */
package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.keyboard.FullscreenHelper;
import com.zaltatro.dorvatia.allinone.common.helper.keyboard.KeyboardStateCallback;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeParamHelper;
import com.zaltatro.dorvatia.res.ResourceIds;

public class CustomAmountController extends Delegate implements View.OnClickListener {
    private View tipView, keyboardCloseView;
    private EditText amountInput;
    private FullscreenHelper rechargeHelper;
    private AmountInputListener listener;
    private boolean fromLive;

    /**
     * fromLive only picks the source parameter for the statistics event sent on keyboard-driven
     * confirms.
     */
    public CustomAmountController(Activity activity, boolean fromLive) {
        super(activity);
        this.fromLive = fromLive;
    }

    @Override
    public void bindView(View rootView) {
        keyboardCloseView = rootView.findViewById(ResourceIds.id.keyboard_close);
        tipView = rootView.findViewById(ResourceIds.id.custom_amount_tip);
        keyboardCloseView.setOnClickListener(this);
        rootView.findViewById(ResourceIds.id.confirm_button)
                .setOnClickListener(this);
        // Called from bindView, so the window keeps this soft input mode from the moment the views
        // are bound.
        applySoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        amountInput = (EditText) rootView.findViewById(ResourceIds.id.amount_input);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any leading zero clears the whole field, so "0" or a pasted "05" both end up
                // empty. The nested setText call fires this watcher again with empty text before
                // the listener below is called.
                String showAmount = s.toString();
                if (!TextUtils.isEmpty(showAmount)
                        && showAmount.startsWith("0")) {
                    amountInput.setText("");
                }
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        amountInput.setFilters(new InputFilter[] {new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int destTotalLen = dest.length();
                // keep is how many characters may still go in after the replaced range [dstart,
                // dend) is removed. Example: dest "12345" with nothing selected gives 6 - (5 - 0)
                // = 1.
                int keep = 6 - /* maxLength */
                        (destTotalLen - (dend - dstart));
                // The field is already full after the replacement, so the input is dropped and a
                // toast is shown.
                if (keep <= 0) {
                    FxToast.show(activity, "土豪，一次最多输入999999哦");
                    return "";
                } else if (keep >= end - start) {
                    return null; /* keep original */
                } else {
                    // Continuing the example, source "67" with start 0 and end 2 gives keep 1, so
                    // only "6" is inserted.
                    keep += start;
                    // Keeps a surrogate pair from being cut in half; if backing off leaves
                    // nothing, the input is dropped.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }
        }});
        // Clicks on the input fall through onClick without effect, because only the confirm and
        // close ids are handled.
        amountInput.setOnClickListener(this);
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChanged(v, hasFocus);
                }
            }
        });
    }

    public void startRechargeHelper(boolean autoDispose) {
        // The helper is created at most once, and only when autoDispose is true; a second call
        // does nothing.
        if (autoDispose && rechargeHelper == null) {
            rechargeHelper = new FullscreenHelper();
            try {
                rechargeHelper.attach(activity, new KeyboardStateCallback() {
                    @Override
                    public void onKeyboardChanged(int ntiType, int orientation) {
                        super.onKeyboardChanged(ntiType, orientation);
                        // Only a non-zero ntiType is handled; zero is ignored.
                        if (ntiType != 0) {
                            if (tipView != null) {
                                tipView.setVisibility(View.GONE);
                            }
                            if (keyboardCloseView != null) {
                                keyboardCloseView.setVisibility(View.GONE);
                            }
                            if (amountInput != null) {
                                amountInput.clearFocus();
                                if (listener != null) {
                                    String inputAmount = amountInput.getText().toString();
                                    // The statistics event is skipped for an empty amount, but
                                    // onConfirm still fires with the empty string.
                                    if (!TextUtils.isEmpty(inputAmount)) {
                                        StatisticsEvents.onEvent(activity,
                                                FAStatisticsKey.fx_recharge_customize_money_input.getKey(),
                                                RechargeParamHelper.getSourceParam(fromLive), inputAmount);
                                    }
                                    listener.onConfirm(false, inputAmount);
                                }
                            }
                        }
                    }
                });
            }
            catch (Exception e) {
                // If attach throws, the helper field stays non-null, so a later call will not
                // retry; destroy will still release it.
                e.printStackTrace();
                FxToast.showWithDuration(activity, "内存不足，请重启后使用", Toast.LENGTH_SHORT);
            }
        }
    }

    public void setListener(AmountInputListener listener) {
        this.listener = listener;
    }

    private void applySoftInputMode(int mode) {
        // The always-hidden state keeps the keyboard from opening on its own when the window gains
        // focus.
        activity.getWindow().setSoftInputMode(mode
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.id.confirm_button) {
            // The confirm button hides the keyboard first, then reports hasCloseKeyboard as true.
            DisplayUtils.hideSoftInput(getHostActivity(), amountInput);
            if (listener != null) {
                String inputAmount = amountInput.getText().toString();
                listener.onConfirm(true, inputAmount);
            }
        }
        else if (id == ResourceIds.id.keyboard_close) {
            DisplayUtils.hideSoftInput(getHostActivity(), amountInput);
        }
    }

    /**
     * Requires bindView to have run. It clears any earlier amount before focusing and opening the
     * keyboard.
     */
    public void showAndFocus() {
        tipView.setVisibility(View.VISIBLE);
        keyboardCloseView.setVisibility(View.VISIBLE);
        amountInput.setText("");
        amountInput.requestFocus();
        DisplayUtils.showSoftInput(activity, amountInput);
    }

    public void setAmount(String amount) {
        // Null or empty amounts are ignored, and a value starting with "0" is wiped by the text
        // watcher.
        if (amountInput != null && !TextUtils.isEmpty(amount)) {
            amountInput.setText(amount);
        }
    }

    public String getAmount() {
        // Returns "0" before bindView; after it, returns the raw text, which may be empty.
        return amountInput == null ? "0" : amountInput.getText().toString();
    }

    public void clearInputFocus() {
        amountInput.clearFocus();
    }

    @Override
    public void destroy() {
        // The helper is released only if startRechargeHelper created it.
        super.destroy();
        if (rechargeHelper != null) {
            rechargeHelper.release();
        }
    }

    public interface AmountInputListener {

        void onFocusChanged(View v, boolean hasFocus);

        void onTextChanged(CharSequence s, int start, int before, int count);

        /**
         * hasCloseKeyboard is true for a confirm-button tap and false when the keyboard-state
         * callback ends the input.
         */
        void onConfirm(boolean hasCloseKeyboard, String inputAmount);
    }
}
