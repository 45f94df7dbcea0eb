/*
 * Shows a tip view while a C2C special effect plays; tapping the tip toggles a small dialog, and
 * tapping the dialog asks the callback to clear effects, then dismisses the dialog and hides the
 * tip. show inflates the view if needed, makes it visible and sets the click listener, while hide
 * hides the view and dismisses the dialog. The dialog is built on the first showDialog and reused,
 * and each showing schedules a dismissal three seconds later on the main looper. destroy cancels
 * pending dismissals, dismisses, hides, then calls the superclass destroy.
 */
package com.zaltatro.dorvatia.allinone.watch.gift;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.gift.C2cGiftServiceApi;

public class GiftSpecialEffectTip extends Delegate {

    /**
     * Created on the main looper the first time the dialog is shown.
     */
    private Handler handler;
    private C2cGiftServiceApi callback;
    private Dialog tipDialog;

    public GiftSpecialEffectTip(C2cGiftServiceApi giftManager, Activity activity) {
        super(activity);
        this.callback = giftManager;
    }


    public void show() {

        // Returns while the dialog is up, leaving the existing view and listener as they are.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }

        if (view == null) {
            return;
        }

        // The bound view may still be a stub; replace it with the inflated view
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        }

        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                } else {
                    showDialog();
                }
            }
        });
    }

    public void hide() {
        // A view that is still a stub was never shown, so there is nothing to hide.
        if (view != null && !(view instanceof ViewStub) && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }

    }

    private void showDialog() {

        if (tipDialog == null) {
            View rootView = LayoutInflater.from(getContext2()).inflate(R.layout.gift_special_effects_clear_tip, null, false);
            ViewBackgroundHelper.setBackground(rootView, new DrawableBuilder().setCornerRadius(DisplayUtils.dip2px(getContext2(), 16))
                    .setColor(getResources2().getColor(R.color.gift_special_effects_clear_tip_bg)).build());

            tipDialog = new Dialog(getContext2(), R.style.gift_special_effects_tip_dialog);
            tipDialog.setContentView(rootView);
            Window window = tipDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    // With top gravity, y is the offset from the top, so the dialog's top edge
                    // sits 130 dp above the screen bottom; a 1600 px screen at density 2 gives
                    // 1600 - 260 = 1340.
                    lp.y = DisplayUtils.getScreenHeight(getActivity7()) - DisplayUtils.dip2px(getContext2(), 130);
                    lp.windowAnimations = 0;
                    // Clearing the dim flag keeps the room behind the dialog undimmed.
                    lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    lp.width = DisplayUtils.dip2px(getContext2(), 69);
                    lp.height = DisplayUtils.dip2px(getContext2(), 22);
                }
                // Not-touch-modal lets touches outside the dialog reach the windows behind it.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
            tipDialog.setCanceledOnTouchOutside(false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsEvents.onEvent(activity, "fx_gift_special_effects_clear_click");
                    callback.clearEffects();
                    tipDialog.dismiss();
                    hide();
                }
            });
        }

        tipDialog.show();

        // Dismiss the dialog automatically after three seconds
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing before posting restarts the three-second window on each showing instead of
        // queuing several dismissals.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 3000);

    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
        }
    };

    @Override
    public void destroy() {

        if(handler!= null){
            handler.removeCallbacks(dismissRunnable);
            // This also removes every other pending callback and message on the handler.
            handler.removeCallbacksAndMessages(null);
        }

        if(tipDialog!= null){
            tipDialog.dismiss();
        }

        // Runs after the dismiss above, so hide's own showing check skips a second dismiss and it
        // only hides the tip view.
        hide();

        super.destroy();
    }
}
