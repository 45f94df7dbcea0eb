package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog of the wealth-god panels. When dismiss animation values are set, dismiss first plays
 * them on the content view (for example shrinking it toward the pendant it was opened from) and
 * closes the window when the animation ends; without values it closes at once.
 */
public class WealthGodDialog extends Dialog {
    private static final long DISMISS_DURATION = 300L;

    private View contentView;
    private PropertyValuesHolder[] dismissValues;
    private boolean dismissing;

    public WealthGodDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.contentView = view;
    }

    /**
     * The values are played together on the content view when the dialog is dismissed.
     */
    public void setDismissAnimValues(PropertyValuesHolder... values) {
        this.dismissValues = values;
    }

    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }
        if (contentView == null || dismissValues == null || dismissValues.length == 0 || !isShowing()) {
            super.dismiss();
            return;
        }
        dismissing = true;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(contentView, dismissValues);
        animator.setDuration(DISMISS_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
                WealthGodDialog.super.dismiss();
            }
        });
        animator.start();
    }
}
