package com.zaltatro.dorvatia.allinone.watch.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * Base of the live-room popups: builds one dialog around the view {@link #getContentView} gives,
 * keeps it in {@link #dialog} and tells the subclass when it shows, hides and is dismissed.
 */
public abstract class BaseDialogHelper extends Delegate {

    protected Dialog dialog;

    public BaseDialogHelper(Activity activity) {
        super(activity);
    }

    public Resources getResources() {
        return activity.getResources();
    }

    /** The view the dialog shows. */
    protected abstract View getContentView();

    /** Builds the dialog (unshown) at the bottom; touching outside it cancels it. */
    protected Dialog createDialog(int width, int height, boolean isCancelable) {
        return createDialog(width, height, isCancelable, true);
    }

    /**
     * Builds the dialog (unshown) at the bottom, in place of any earlier one: the earlier one's
     * listeners are cleared before it is dismissed, so replacing it calls no dismiss callback.
     */
    protected Dialog createDialog(int width, int height, boolean isCancelable, boolean isOutSide) {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }
        dismissDialog();
        View contentView = getContentView();
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog = buildDialog(contentView, width, height, Gravity.BOTTOM, isCancelable, isOutSide);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed();
                onHide();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                onDialogShown();
            }
        });
        return dialog;
    }

    /** A dialog around contentView with the size and gravity given. */
    protected Dialog buildDialog(View contentView, int width, int height, int gravity, boolean isCancelable, boolean isOutSide) {
        Dialog built = new Dialog(activity, R.style.Dorvatia_LiveRoom_Dialog);
        built.setCancelable(isCancelable);
        built.setCanceledOnTouchOutside(isOutSide);
        built.setContentView(contentView);
        Window window = built.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        return built;
    }

    /** Binds the view, then lets the subclass set up its content in {@link #onBindView}. */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        onBindView(view);
    }

    /** The host's view was bound to this helper. */
    public void onBindView(View contentView) {
    }

    protected void onDialogShown() {
    }

    protected void onDialogDismissed() {
    }

    /** The dialog went out of sight (hidden or dismissed). */
    public void onHide() {
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Hides the dialog and keeps it to be shown again. */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
            onHide();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Called from destroy: dismisses the dialog; subclasses release their own state here too. */
    public void onDestroy() {
        dismissDialog();
    }

    @Override
    public void destroy() {
        super.destroy();
        onDestroy();
    }
}
