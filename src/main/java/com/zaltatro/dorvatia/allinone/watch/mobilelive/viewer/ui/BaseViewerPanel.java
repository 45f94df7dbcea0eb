package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

/**
 * Base of the panels of the mobile live room that open as a dialog (from the bottom unless a
 * gravity is given). A panel supplies its content view by overriding one of createView,
 * createContentView, onCreateContentView, getContentView or getRootView; createDialog builds the dialog
 * around it, and the panel hears onShow when it opens and onDismiss when it closes.
 */
public class BaseViewerPanel extends LiveViewerBaseDelegate {

    protected Dialog dialog;

    public BaseViewerPanel(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    public LiveViewerHelper getViewerHelper() {
        return liveViewerHelper;
    }

    /** Context to inflate the panel's views with. */
    public Context getLayoutContext() {
        return activity;
    }

    public Context getPanelContext() {
        return activity;
    }

    protected View createView() {
        return null;
    }

    protected View createContentView() {
        return null;
    }

    protected View onCreateContentView() {
        return null;
    }

    protected View getContentView() {
        return null;
    }

    protected View getRootView() {
        return null;
    }

    /** The content view, from whichever of the five view hooks the panel overrides. */
    private View panelView() {
        View view = createView();
        if (view == null) {
            view = createContentView();
        }
        if (view == null) {
            view = onCreateContentView();
        }
        if (view == null) {
            view = getContentView();
        }
        if (view == null) {
            view = getRootView();
        }
        return view;
    }

    protected Dialog createDialog(int width, int height) {
        return createDialog(width, height, true);
    }

    protected Dialog createDialog(int width, int height, boolean dim) {
        return createDialog(width, height, Gravity.BOTTOM, dim, false);
    }

    protected Dialog createDialog(int width, int height, boolean dim, boolean windowTransparent) {
        return createDialog(width, height, Gravity.BOTTOM, dim, windowTransparent);
    }

    /**
     * Builds this panel's dialog (replacing an earlier one) around the content view: width and
     * height in pixels or layout constants, dim darkens what lies behind it, windowTransparent
     * drops the window background.
     */
    protected Dialog createDialog(int width, int height, int gravity, boolean dim, boolean windowTransparent) {
        if (dialog != null) {
            dialog.setOnShowListener(null);
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        View view = panelView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog built = createDialog(view, width, height, gravity, true, true);
        Window window = built.getWindow();
        if (window != null) {
            if (!dim) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            if (windowTransparent) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        built.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                BaseViewerPanel.this.onShow();
            }
        });
        built.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                BaseViewerPanel.this.onDismiss();
            }
        });
        dialog = built;
        return built;
    }

    protected Dialog createDialog(View view, int width, int height, int gravity, boolean cancelable, boolean canceledOnTouchOutside) {
        return createDialog(view, width, height, gravity, cancelable, canceledOnTouchOutside, ResourceIds.ResStyle.dialog_theme);
    }

    /** A dialog of the given theme holding view; panels override the 6-argument form to change the theme. */
    protected Dialog createDialog(View view, int width, int height, int gravity, boolean cancelable, boolean canceledOnTouchOutside, int themeId) {
        Dialog built = onCreateDialog(themeId);
        if (view != null) {
            built.setContentView(view);
        }
        built.setCancelable(cancelable);
        built.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = built.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.gravity = gravity;
            window.setAttributes(lp);
        }
        return built;
    }

    /** The dialog of the given theme that createDialog fills; panels override it for their own dialog class. */
    protected Dialog onCreateDialog(int themeId) {
        return new Dialog(activity, themeId);
    }

    protected Dialog buildDialog(int width, int height) {
        return createDialog(width, height);
    }

    protected Dialog buildDialog(int width, int height, boolean dim) {
        return createDialog(width, height, dim);
    }

    protected Dialog buildDialog(int width, int height, boolean dim, boolean windowTransparent) {
        return createDialog(width, height, dim, windowTransparent);
    }

    /** Opens the dialog made by createDialog, unless the page is gone. */
    public void show() {
        if (dialog != null && !dialog.isShowing() && !isActivityUnavailable()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }

    public void hidePanel() {
        dismiss();
    }

    public void dismissPanel() {
        dismiss();
    }

    public void closePanel() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    protected <T extends View> T findChildView(View parent, int id) {
        return findView(parent, id);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isPanelShowing() {
        return isShowing();
    }

    /** The dialog has opened. */
    protected void onShow() {
        onShowDialog();
    }

    protected void onShowDialog() {
        onShown();
    }

    protected void onShown() {
        markStarted();
    }

    /** The dialog has closed. */
    protected void onDismiss() {
        onDialogDismiss();
    }

    protected void onDialogDismiss() {
        onHide();
    }

    protected void onHide() {
        onHidden();
    }

    protected void onHidden() {
        markStopped();
    }

    /** Closes the panel and lets go of its dialog. */
    protected void onRelease() {
        if (dialog != null) {
            dialog.setOnShowListener(null);
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    /** The panel's view goes away with the page: the dialog is closed and let go. */
    public void onDestroyView() {
        onRelease();
    }

    /** Hands the message to the room host, like sendMessage. */
    protected void postMessage(Message message) {
        sendMessage(message);
    }

    /** Closes the panel and lets go of its dialog; the host calls it when it lets go of its delegates. */
    public void release() {
        onRelease();
    }

    @Override
    public void destroy() {
        onDestroyView();
        super.destroy();
    }
}
