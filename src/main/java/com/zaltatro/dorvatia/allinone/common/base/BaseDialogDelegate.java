package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget.StyledDialog;

/**
 * 已废弃，请自定义Dialog弹窗
 */
@Deprecated
public abstract class BaseDialogDelegate extends MessageUtils {
    protected Dialog dialog;
    protected View contentView;
    /** The same dialog and content view as {@link #dialog} and {@link #contentView}, under the names the Kotlin dialogs use. */
    protected Dialog mDialog;
    protected View mView;

    public BaseDialogDelegate(Activity activity) {
        this(activity, null);
    }

    public BaseDialogDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    /**
     * 展示在底部的dialog容器
     */
    protected Dialog showDialog(int width, int height, boolean isDismissOnTouch) {
        return showDialogWithBackground(width, height, isDismissOnTouch, isTransparent());
    }

    /** Whether showDialog gives the dialog a transparent window background; not by default. */
    protected boolean isTransparent() {
        return false;
    }

    /**
     * 展示在底部的dialog容器
     */
    protected Dialog showDialogWithBackground(int width, int height, boolean isDismissOnTouch, boolean transparent) {
        return showDialogWithGravity(width, height, Gravity.BOTTOM, isDismissOnTouch, transparent);
    }

    /**
     * 自定义提示框的位置和大小
     */
    protected Dialog showDialogWithGravity(int width, int height, int gravity, boolean isDismissOnTouch, boolean transparent) {
        // Old listeners are detached before dismissing, so replacing a dialog does not call
        // onDialogDismiss for the old one.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }
        dismissDialog();
        View view = createContentView();
        contentView = view;
        mView = view;
        // A view can have only one parent, and createContentView may return one still attached to
        // an earlier dialog.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = createDialog(view, width, height, gravity, isDismissOnTouch, transparent);
        mDialog = dialog;
        onDialogCreated();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseDialogDelegate.this.onDismiss(dialog);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BaseDialogDelegate.this.onShow(dialog);
            }
        });
        // The dialog is returned unshown. The caller calls show(), and onDialogShow fires then.
        return dialog;
    }

    /**
     * 创建dialog
     */
    protected Dialog createDialog(View contentView, int width, int height, int gravity, boolean isDismissOnTouch, boolean transparent) {
        Dialog dialog = createDialog(AppResources.ResourceIds.ResStyle.dynamic_dialog_style);
        // Touching outside always cancels. isDismissOnTouch set to false only clears the dim
        // behind the window.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(isCancelable());
        dialog.setContentView(contentView);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (!isDismissOnTouch) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        win.setAttributes(params);
        if (enableDialogAnimation()) {
            win.setWindowAnimations(AppResources.ResStyle.BottomDialogAnimation);
        }
        if (transparent) {
            // ColorDrawable(0) is fully transparent.
            win.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    /** The bare dialog the content view goes in; a subclass may build it on another activity. */
    protected Dialog createDialog(int style) {
        return new StyledDialog(activity, style);
    }

    /** Builds the dialog (unshown) at the bottom. */
    protected Dialog createDialog(int width, int height, boolean isDismissOnTouch) {
        return showDialog(width, height, isDismissOnTouch);
    }

    /** Builds the dialog (unshown) at the given gravity. */
    protected Dialog createDialog(int width, int height, int gravity, boolean isDismissOnTouch) {
        return showDialogWithGravity(width, height, gravity, isDismissOnTouch, false);
    }

    /** Builds the dialog (unshown) at the given gravity, with a transparent window background if asked. */
    protected Dialog createDialog(int width, int height, int gravity, boolean isDismissOnTouch, boolean transparent) {
        return showDialogWithGravity(width, height, gravity, isDismissOnTouch, transparent);
    }

    /** The dialog's width: the screen's. */
    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /** Where the dialog sits: at the bottom. */
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    /** Whether the dialog slides in and out. */
    protected boolean enableDialogAnimation() {
        return false;
    }

    /** Whether this dialog is on when no setting has turned it on or off; a subclass that shows only on request answers false. */
    public boolean isDefaultEnabled() {
        return true;
    }

    /** Whether the back key may cancel the dialog. */
    protected boolean isCancelable() {
        return true;
    }

    protected boolean isActivityDestroyed() {
        return isActivityUnavailable();
    }

    public void dismiss() {
        dismissDialog();
    }

    /** The new dialog exists (unshown) and its content view is set. */
    protected void onDialogCreated() {
    }

    protected void onDialogShow(DialogInterface dialog) {
    }

    protected void onDialogDismiss(DialogInterface dialog) {
    }

    /** The dialog was shown; passes it on to {@link #onDialogShow}. */
    protected void onShow(DialogInterface dialog) {
        onDialogShow(dialog);
    }

    /** The dialog was dismissed; passes it on to {@link #onDialogDismiss}. */
    protected void onDismiss(DialogInterface dialog) {
        onDialogDismiss(dialog);
    }

    /** The content view of the dialog: by default the one {@link #createView} builds. */
    protected View createContentView() {
        return createView();
    }

    /** Builds the content view; a subclass overrides this or {@link #createContentView}. */
    protected View createView() {
        throw new UnsupportedOperationException(getClass().getName() + " overrides neither createView() nor createContentView()");
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void destroy() {
        super.destroy();
        onDestroy();
    }

    /** The owner lets the delegate go: the dialog is dismissed and the delegate destroyed. */
    public void release() {
        destroy();
    }

    /** Called by destroy(); subclasses release their own state here. */
    public void onDestroy() {
        // The dismiss listener is still attached, so onDialogDismiss fires during destroy.
        dismissDialog();
    }
}
