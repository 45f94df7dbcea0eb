/*
 * Builds one bottom-anchored Dialog around a view that subclasses supply, and forwards that
 * dialog's show and dismiss events to overridable hooks. createDialog closes any earlier dialog,
 * detaches the content view from its old parent, and has the six-argument builder apply the style,
 * size, dimming and background. The caller shows the returned dialog; hideDialog, dismiss and
 * isShowing then act on the stored instance. destroy runs the parent's destroy and then onRelease,
 * which dismisses the dialog.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.R;

/**
 * 通用弹框类
 * Base，使用者自行在getContentView实现自定义view
 */
public abstract class BaseDialogHelper extends MessageDelegate {

    /**
     * The one dialog this helper manages; it is null until the first createDialog call.
     */
    protected Dialog dialog;

    public BaseDialogHelper(Activity activity) {
        super(activity);
    }

    protected Dialog createDialog(int width, int height, boolean showDimBehind) {
        // Keeps the theme's window background, because transparency defaults to false.
        return createDialog(width, height, showDimBehind, false);
    }

    /**
     * Each call replaces any earlier dialog. The old dialog's listeners are cleared before it is
     * dismissed, so replacing it does not call onDialogDismissed or onDialogShown.
     */
    protected Dialog createDialog(int width, int height, boolean showDimBehind, boolean transparetBG) {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }
        // The field still holds the old dialog here, so the old dialog is the one closed.
        dismiss();
        View contentView = getContentView();
        // A View can have only one parent. getContentView may return the instance already inside
        // the previous dialog, and setContentView would throw IllegalStateException if it were
        // still attached.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog = createDialog(contentView, width, height, Gravity.BOTTOM, showDimBehind, transparetBG);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShown();
            }
        });
        return dialog;
    }

    /**
     * 创建Dialog
     */
    protected Dialog createDialog(View contentView, int width, int height, int gravity, boolean dimBehind, boolean transparentBG) {

        // Tapping outside cancels the dialog, and cancelling dismisses it, so the dismiss listener
        // set by the four-argument createDialog still fires.
        Dialog dialog = new Dialog(activity, R.style.Dorvatia_LiveRoom_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        if (!dimBehind) {
            // Clears only the dim bit and leaves any other flags from the theme in place.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }

        lp.gravity = gravity;
        // Accepts pixel sizes or the ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT
        // constants.
        lp.width = width;
        lp.height = height;

        // The edited params take effect only once they are written back to the window.
        window.setAttributes(lp);
        if (transparentBG) {
            // A fully transparent color replaces the themed background, so only the content view
            // draws.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        return dialog;
    }

    /**
     * Called on every four-argument createDialog, so it may build a new view or return a cached
     * one.
     */
    protected abstract View getContentView();

    protected void onDialogDismissed() {
    }

    protected void onDialogShown() {
    }

    /**
     * hide keeps the dialog so it can be shown again. dismiss ends it and fires onDialogDismissed.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        // False before any dialog exists, and also after hideDialog.
        return dialog != null && dialog.isShowing();
    }

    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Called from destroy: dismisses the dialog. Subclasses release their own state here too.
     */
    public void onRelease() {
        dismiss();
    }

    @Override
    public void destroy() {
        // The parent's destroy runs before the dialog is dismissed.
        super.destroy();
        onRelease();
    }

}
