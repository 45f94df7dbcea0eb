/*
 * Shows an amount-entry panel for a reward or headline bid, opens the keyboard on it and reports
 * the result through OnRewardSubmitListener. show(limit) builds the dialog on first use and sets
 * the minimum allowed amount. That minimum is the larger of limit and a base price taken from
 * remote config, the reward config or a default of 1000, depending on rewardType. Confirm checks
 * the typed amount against the minimum and passes it to onSubmit. A dismiss with no confirm press
 * reports -1 instead. The submitted flag, shared by onClick and onDismiss, keeps the -1 from being
 * sent more than once per showing.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.allinone.watch.songsquare.RewardConfigManager;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardConfig;

public class SongChooseInput extends BaseViewerPanel implements View.OnClickListener {
    private static String tag = "SongChooseInputDelegate";
    private View rootView;
    private InputMethodManager inputMethodManager;
    private EditText inputEdit;
    private TextView confirmView;
    /**
     * Last parsed amount from the box.
     */
    private int amount;
    /**
     * Value passed to the latest show call; it raises the minimum and picks the wording of the
     * too-low message.
     */
    int limit;
    int minPrice;
    private Activity activity;
    private OnRewardSubmitListener listener;
    private int[] location = new int[2];
    /**
     * Reset by each show; set by a confirm press or by the first dismiss that reports -1.
     */
    boolean submitted = false;
    int inputCount = 0;
    long openTime = 0L;
    /**
     * Chooses where the base minimum comes from at the next show; 1 by default.
     */
    private int rewardType = 1;

    public SongChooseInput(Activity activity, OnRewardSubmitListener listener) {
        super(activity, null);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    private void initInputView() {
        // Inflated without a parent; buildDialog receives the view through getContentView.
        rootView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.song_choose_amount_input, null);
        inputEdit = rootView.findViewById(ResourceIds.IdRes.song_choose_amount_edit);
        confirmView = rootView.findViewById(ResourceIds.IdRes.song_choose_amount_confirm);
        confirmView.setOnClickListener(this);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
    }

    /***
     * 显示金额输入弹窗
     * @param limit
     */
    public void show(int limit) {

        // An open panel is left as it is, so a repeated call does not reset its text or state.
        if (isShowing()) {
            return;
        }
        // The views and the dialog are built only once: full screen width and 60 dp tall. Later
        // calls reuse them.
        if (dialog == null) {
            initInputView();
            dialog = buildDialog(DisplayUtils.getScreenWidth((Context) activity), DisplayUtils.dip2px(activity, 60.0F), true, true);
        }
        inputCount = 0;
        submitted = false;
        this.limit = limit;
        // The default base is 1000. Type 1 uses the remote value when it is non-zero, and type 2
        // uses the config's basePrice when a config exists. Any other type keeps 1000.
        minPrice = 1000;
        if (rewardType == 1 && RemoteConfig.RemoteValues.readInt("oss_baseRewardPrice", 0) != 0) {
            minPrice = RemoteConfig.RemoteValues.readInt("oss_baseRewardPrice", 0);
        } else if (rewardType == 2) {
            RewardConfig config = RewardConfigManager.getInstance().getRewardConfig();
            if (config != null) minPrice = config.basePrice;
        }
        // The limit wins when it is higher: a base of 1000 with limit 1500 gives a minimum of
        // 1500.
        if (minPrice < limit) {
            minPrice = limit;
        }
        inputEdit.setHint("不低于" + minPrice + "星币");
        inputEdit.setText("");
        openTime = System.currentTimeMillis();
        // The delayed focus and keyboard request runs after dialog.show() below has put the box on
        // screen.
        showKeyboardDelayed(activity, 200L);
        dialog.show();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        hideKeyboard(activity);
        // Setting the flag before calling back means a second dismiss cannot report -1 again.
        if (!submitted) {
            submitted = true;
            if (listener != null) {
                listener.onSubmit(-1);
            }
        }
    }


    /***
     * 隐藏键盘
     */
    private void hideKeyboard(Context context) {
        if (inputEdit != null) {
            try {
                // The input manager is fetched lazily and cached. Any exception while hiding is
                // dropped.
                if (inputMethodManager == null)
                    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputEdit.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    /***
     * 显示键盘
     */
    private void showKeyboardDelayed(Context context, long delay) {
        if (inputEdit != null) {
            try {
                if (inputMethodManager == null)
                    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // If no input service is available, nothing is posted and the keyboard stays
                // closed.
                if (inputMethodManager != null)
                    inputEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputEdit.requestFocus();
                            inputMethodManager.showSoftInput(inputEdit, 0);
                        }
                    }, delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.song_choose_amount_confirm) {
            // Set on any confirm press, even when the amount is empty or too low, so a later
            // dismiss no longer reports -1.
            submitted = true;
            String amountStr = inputEdit.getText().toString();
            if (TextUtils.isEmpty(amountStr)) {
                FxToast.show(activity, "请输入悬赏金额", 1);
            } else {
                amount = Integer.parseInt(amountStr);
                // Too-low amounts only show a toast, whose wording depends on whether limit is
                // above 0; onSubmit is not called.
                if (amount < minPrice) {
                    if (limit <= 0)
                        FxToast.show(activity, "悬赏星币数不能少于" + minPrice + "星币喔~", 1);
                    else if (limit > 0)
                        FxToast.show(activity, "抢头条星币数不能少于" + minPrice + "星币喔~", 1);
                } else {
                    if (listener != null) {
                        listener.onSubmit(amount);
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // With the listener cleared, a dismiss after release triggers no callback.
        listener = null;
    }

    /***
     * 设置数据来源
     * @param rewardType
     */
    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public interface OnRewardSubmitListener {
        void onSubmit(int amount);
    }


    /** A dialog of the given style that hides the keyboard before it goes away. */
    public Dialog createDialog(int style) {
        // hideKeyboard does nothing until initInputView has created the box.
        return new Dialog(activity, style) {
            @Override
            public void dismiss() {
                hideKeyboard(activity);
                super.dismiss();
            }
        };
    }
}
