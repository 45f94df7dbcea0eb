/*
 * Base class for delegates that show their content view in an Android Dialog and coordinate with
 * each other through the shared DialogQueue singleton. A subclass supplies createContentView,
 * builds a configured Dialog with one of the showDialog overloads, and calls open to show it and
 * enqueue itself. The show and dismiss listeners drive the shared state. Showing marks the
 * delegate visible, may start the loading view, and hides every other queued delegate. Dismissing
 * removes the delegate from the queue and calls onShow2 on the last queued one. A separate, lazily
 * created progress dialog covers blocking loads.
 */
package com.zaltatro.yusheng.pr.delegate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.widget.ProgressDialogView;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.redloading.ui.PageInfoHelper;
import com.zaltatro.yusheng.base.PageLifecycle;
import com.zaltatro.yusheng.pr.util.DialogQueue;

public abstract class YSAbsDialogBaseDelegate extends YSBaseDelegate implements PageLifecycle {
    protected Dialog dialog;
    /**
     * Starting the loading view on show also needs a non-null getLoadingView and a true
     * shouldLoadOnShow.
     */
    protected boolean loadOnShow = true;
    /**
     * When true, onDialogShown calls onHide on every other delegate in DialogQueue.
     */
    private boolean exclusiveShow = true;
    /**
     * Starts true and is cleared by the show listener. It is set again only in onDialogDismissed,
     * so onHide leaves isVisible returning true.
     */
    protected boolean hidden = true;
    protected ProgressDialogView loadingDialog;

    public YSAbsDialogBaseDelegate(KuQunChatFragment chatFragment, View it) {
        this(chatFragment, it, null);
    }

    public YSAbsDialogBaseDelegate(KuQunChatFragment chatFragment, View it, MessageCallback callback) {
        super(chatFragment, it, callback);
    }

    protected void setExclusiveShow(boolean exclusiveShow) {
        this.exclusiveShow = exclusiveShow;
    }

    /**
     * The overload chain fills in defaults step by step: not transparent, bottom gravity, the
     * dialogTheme style, and a dim amount of 0.2 when the shadow is on.
     */
    protected Dialog showDialog(int width, int height, boolean showShadow) {
        return showDialog(width, height, showShadow, false);
    }

    protected Dialog showDialog(int width, int height, boolean showShadow, boolean transparent) {
        return showDialog(width, height, Gravity.BOTTOM, showShadow, transparent);
    }

    protected Dialog showDialog(int width, int height, int gravity, boolean showShadow, boolean transparent) {
        return showDialog(width, height, gravity, showShadow, transparent, KuqunResources.StyleRes.dialogTheme);
    }

    protected Dialog showDialog(int width, int height, int gravity, boolean showShadow, boolean transparent, int themeId) {
        return showDialog(width, height, gravity, showShadow, 0.2f, transparent, themeId);
    }

    /**
     * Builds the dialog but does not show it. The old dialog's listeners are cleared before it is
     * dismissed, so replacing a dialog does not run onDialogDismissed. That call would drop this
     * delegate from the queue and re-show another one.
     */
    protected Dialog showDialog(int width, int height, int gravity, boolean showShadow, float amount, boolean transparent, int themeId) {
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(null);
            this.dialog.setOnShowListener(null);
        }
        dismiss();
        // The content view may still be attached to the previous dialog's window. It is detached
        // first because a view that already has a parent cannot be added again.
        final View contentView = createContentView();
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        this.dialog = createDialog(contentView, width, height, gravity, showShadow, amount, transparent, themeId);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                YSAbsDialogBaseDelegate.this.onDialogDismissed();
            }
        });
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                YSAbsDialogBaseDelegate.this.hidden = false;
                YSAbsDialogBaseDelegate.this.onDialogShown();
            }
        });
        return this.dialog;
    }

    protected void bindPageInfo(View contentView) {
        if (contentView == null) {
            return;
        }
        if (getLoadingView() == null || !getLoadingView().isPageBound()) {
            // A tag that already holds an Integer counts as an existing binding and is left alone.
            // The page id comes from the annotation on the concrete subclass.
            Object tag = contentView.getTag(805306114);
            if (tag == null || !(tag instanceof Integer)) {
                PageInfoAnnotation pageInfoAnnotation = getClass().getAnnotation(PageInfoAnnotation.class);
                if (pageInfoAnnotation != null) {
                    PageInfoHelper.bindPageId(contentView, pageInfoAnnotation.id(), getClass());
                } else if (!this.loadOnShow) {
                }
            }
        }
    }

    /**
     * Touching outside the window cancels the dialog. Without a shadow the dim amount is zero;
     * with one the given amount is used, for example 0.2 from the shorter overloads.
     */
    protected Dialog createDialog(View contentView, int width, int height, int gravity, boolean showShadow, float amount, boolean transparent, int themeId) {
        Dialog dialog = newDialog(themeId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        if (!showShadow) {
            attr.flags &= -3;
            attr.dimAmount = 0.0f;
        } else {
            attr.dimAmount = amount;
        }
        attr.gravity = gravity;
        attr.width = width;
        attr.height = height;
        dialogWindow.setAttributes(attr);
        if (transparent) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        return dialog;
    }

    protected Dialog newDialog(int themeId) {
        return new Dialog(this.fragment.getHostContext(), themeId);
    }

    /**
     * Shows the dialog if one exists, then enqueues this delegate; the enqueue happens even when
     * no dialog has been built yet.
     */
    public void open() {
        if (this.dialog != null) {
            this.dialog.show();
        }
        DialogQueue.INSTANCE.enqueue(this);
    }

    @Override
    public void onShow2() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    /**
     * Hides without dismissing, so no dismiss listener runs and the delegate stays in the queue.
     */
    @Override
    public void onHide() {
        if (this.dialog != null) {
            this.dialog.hide();
        }
    }

    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Dismissing first runs the dismiss callbacks. Once the reference is dropped, open only
     * enqueues until showDialog builds a new dialog.
     */
    @Override
    public void onRelease() {
        dismiss();
        this.dialog = null;
    }

    public boolean isVisible() {
        return !this.hidden;
    }

    /**
     * This delegate leaves the queue before getLastDialog is read, so it never re-shows itself. A
     * failure in the other delegate's onShow2 is logged and not rethrown.
     */
    protected void onDialogDismissed() {
        DialogQueue.INSTANCE.removeDialog(this);
        this.hidden = true;
        if (getLoadingView() != null) {
            getLoadingView().reset();
        }
        PageLifecycle dialog = DialogQueue.INSTANCE.getLastDialog();
        if (dialog != null) {
            try {
                dialog.onShow2();
            } catch (Exception e) {
                Log.e("AbsMediaDialog", "onHide: ", e);
            }
        }
    }

    /**
     * Runs from the show listener. bindPageInfo returns early once the page is bound. With the
     * default null getLoadingView, the loading step is skipped.
     */
    protected void onDialogShown() {
        bindPageInfo(createContentView());
        if (getLoadingView() != null && this.loadOnShow && shouldLoadOnShow()) {
            getLoadingView().startLoading();
            getLoadingView().setState(4);
        }
        if (this.exclusiveShow) {
            for (PageLifecycle dialog : DialogQueue.INSTANCE.getDialogs()) {
                if (dialog != this) {
                    dialog.onHide();
                }
            }
        }
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    /**
     * Clears the whole shared DialogQueue, not just this delegate's entry.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismiss();
        hideLoading();
        DialogQueue.INSTANCE.clear();
    }

    protected <T extends View> T findView2(int id) {
        if (createContentView() != null) {
            return findViewIn(createContentView(), id);
        }
        return null;
    }

    protected <T extends View> T findViewIn(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * The progress dialog is created on first use and ignores outside touches. Calls made while it
     * is showing do nothing.
     */
    public void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialogView(getContext());
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setLoadingText("加载中，请稍后");
        }
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    protected abstract View createContentView();

    @Override
    public int getLayoutId() {
        return -1;
    }

    /**
     * Null by default, which disables all loading-view handling on show and dismiss.
     */
    public FACommonLoadingView getLoadingView() {
        return null;
    }

    public boolean shouldLoadOnShow() {
        return true;
    }
}
