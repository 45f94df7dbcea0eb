/*
 * Base class for delegates that host their content view in an Android Dialog and coordinate
 * through the static DialogHelper registry, which holds Dialog objects rather than delegates.
 * showDialog builds a dialog, wires its show and dismiss listeners and registers it with
 * DialogHelper, leaving the actual show to the caller. On show, every other registered dialog that
 * is showing is hidden and remembered as the last dialog. On dismiss, the remembered dialog is
 * shown again and the record is cleared.
 */
package com.zaltatro.yusheng.pr.delegate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.redloading.ui.PageInfoHelper;
import com.zaltatro.yusheng.pr.util.DialogHelper;

import java.util.HashSet;

public abstract class YSAbsDialogDelegate extends YSBaseDelegate {
    protected Dialog dialog;
    protected boolean loadOnShow = true;

    private boolean exclusiveShow = true;

    public YSAbsDialogDelegate(KuQunChatFragment chatFragment, View it, MessageCallback callback) {
        super(chatFragment, it, callback);
    }

    public YSAbsDialogDelegate(KuQunChatFragment chatFragment, View it) {
        this(chatFragment, it, null);
    }

    protected abstract View createContentView();

    /**
     * Each shorter overload adds a default: no shadow, not transparent, bottom gravity, then the
     * dialogTheme style.
     */
    protected Dialog showDialog(int width, int height) {
        return showDialog(width, height, false);
    }

    protected Dialog showDialog(int width, int height, boolean showShadow) {
        return showDialog(width, height, showShadow, false);
    }

    protected Dialog showDialog(int width, int height, boolean showShadow, boolean transparent) {
        return showDialog(width, height, Gravity.BOTTOM, showShadow, transparent);
    }

    protected Dialog showDialog(int width, int height, int gravity, boolean showShadow, boolean transparent) {
        return showDialog(width, height, gravity, showShadow, transparent, KuqunResources.StyleRes.dialogTheme);
    }

    /**
     * Clearing the old dialog's listeners before dismissDialog keeps the replacement from running
     * onDialogDismissed, which would re-show a remembered dialog. The content view is detached
     * from any previous parent because a view can have only one parent.
     */
    protected Dialog showDialog(int width, int height, int gravity, boolean showShadow, boolean transparent,
                                int themeId) {
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(null);
            this.dialog.setOnShowListener(null);
        }
        dismissDialog();
        final View contentView = createContentView();
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        this.dialog = createDialog(contentView, width, height, gravity, showShadow, transparent, themeId);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
        // Registering the dialog lets other delegates' onDialogShown find it and hide it.
        DialogHelper.addDialog(dialog);
        return this.dialog;
    }

    protected void bindPageInfo(View contentView) {
        if (contentView == null) {
            return;
        }
        if (getLoadingView() != null && getLoadingView().isPageBound()) {
            return;
        }
        Object tag = contentView.getTag(805306114);
        if (tag != null && (tag instanceof Integer)) {
            return;
        }
        PageInfoAnnotation pageInfoAnnotation = getClass().getAnnotation(PageInfoAnnotation.class);
        if (pageInfoAnnotation != null) {
            PageInfoHelper.bindPageId(contentView, pageInfoAnnotation.id(), getClass());
        } else {
            if (!loadOnShow) {
            }
        }
    }

    /**
     * Passing false stops onDialogShown from starting the loading view.
     */
    public void setLoadOnShow(boolean loadOnShow) {
        this.loadOnShow = loadOnShow;
    }

    /**
     * With a shadow the dim amount is fixed at 0.2, unlike the base delegate's adjustable amount.
     * Without one, FLAG_DIM_BEHIND is cleared and the dim is zero.
     */
    protected Dialog createDialog(View contentView, int width, int height, int gravity, boolean showShadow,
                                  boolean transparent, int themeId) {
        Dialog dialog = newDialog(themeId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        if (!showShadow) {
            attr.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            attr.dimAmount = 0f;
        } else {
            attr.dimAmount = 0.2f;
        }
        attr.gravity = gravity;
        attr.width = width;
        attr.height = height;
        dialogWindow.setAttributes(attr);
        if (transparent) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    protected Dialog newDialog(int themeId) {
        return new Dialog(fragment.getHostContext(), themeId);
    }

    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    protected void onDialogDismissed() {
        if (getLoadingView() != null) {
            getLoadingView().reset();
        }
        // Only one dialog is remembered. It is re-shown unless it is this delegate's own dialog,
        // and the record is cleared even if show throws.
        Dialog dialog = DialogHelper.getLastDialog();
        if (dialog != null) {
            try {
                if (dialog != this.dialog) {
                    dialog.show();
                }
            } catch (Exception e) {
                Log.e("AbsMediaDialog", "onHide: ", e);
            }
            DialogHelper.setLastDialog(null);
        }
    }

    protected void onDialogShown() {
        bindPageInfo(createContentView());
        if (getLoadingView() != null && loadOnShow && shouldLoadOnShow()) {
            getLoadingView().startLoading();
            getLoadingView().setState(4);
        }
        // Each hidden dialog overwrites the last-dialog record. With several showing, only the one
        // iterated last is restored on dismiss, and HashSet iteration order is unspecified.
        if (exclusiveShow) {
            HashSet<Dialog> dialogs = (HashSet<Dialog>) (HashSet) DialogHelper.getDialogs();
            for (Dialog item : dialogs) {
                if (item.isShowing() && item != this.dialog) {
                    item.hide();
                    DialogHelper.setLastDialog(item);
                }
            }
        }
    }

    public boolean isShowing() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    /**
     * Clears the whole DialogHelper registry, including dialogs owned by other delegates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
        DialogHelper.clear();
    }

    /**
     * Calls createContentView twice per lookup. Results stay consistent when the subclass returns
     * a cached view, as YSMicUserListDelegate does.
     */
    protected <T extends View> T findView(int id) {
        if (createContentView() != null) {
            return findViewIn(createContentView(), id);
        }
        return null;
    }

    protected <T extends View> T findViewIn(View root, int id) {
        return root.findViewById(id);
    }


    /**
     * Null by default, which skips the loading reset on dismiss and the loading start on show.
     */
    public FACommonLoadingView getLoadingView() {
        return null;
    }

    public boolean shouldLoadOnShow() {
        return true;
    }


}
