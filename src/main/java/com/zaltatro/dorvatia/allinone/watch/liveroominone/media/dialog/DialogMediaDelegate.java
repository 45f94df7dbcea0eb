package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.ViewOutlineProvider;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.redloading.ui.PageInfoHelper;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;

/**
 * A room delegate that shows its content view in a dialog (a panel). The dialog is built by
 * {@link #createBottomDialog} or {@link #createGravityDialog}; its show and dismiss reach
 * {@link #onDialogShown()} and {@link #onDialogDismissed()}.
 */
public class DialogMediaDelegate extends ResettableMediaDelegate {
    protected Dialog dialog;
    protected boolean autoShow = true;
    protected boolean fullScreen;
    /** Whether the dialog window plays its theme's show and dismiss animations. */
    protected boolean animationEnabled = true;

    public DialogMediaDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /**
     * The view the dialog shows; subclasses give their own.
     */
    protected View getContentView() {
        return view;
    }

    public View findViewInContent(int id) {
        View content = getContentView();
        return content == null ? null : content.findViewById(id);
    }

    /** A view of the content, typed as the caller expects. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) findViewInContent(id);
    }

    public FACommonLoadingView getLoadingView() {
        return null;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /** Whether dialogs built after this cover the status bar (FLAG_FULLSCREEN). */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Turns the dialog window's show and dismiss animations on or off, for this and later dialogs. */
    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
        if (dialog != null) {
            applyWindowAnimations(dialog.getWindow());
        }
    }

    /** The animation style the window had before it was turned off, restored when turned on again. */
    private int savedWindowAnimations;

    private void applyWindowAnimations(Window window) {
        if (window == null) {
            return;
        }
        int current = window.getAttributes().windowAnimations;
        if (!animationEnabled) {
            if (current != 0) {
                savedWindowAnimations = current;
                window.setWindowAnimations(0);
            }
        } else if (current == 0 && savedWindowAnimations != 0) {
            window.setWindowAnimations(savedWindowAnimations);
        }
    }

    protected Dialog createDialog(int width, int height) {
        return createDialog(width, height, true);
    }

    protected Dialog createDialog(int width, int height, boolean dim) {
        return createBottomDialog(width, height, dim, false);
    }

    protected Dialog createDialog(int width, int height, boolean dim, boolean windowTransparent) {
        return createBottomDialog(width, height, dim, windowTransparent);
    }

    protected Dialog createDialog(int width, int height, int gravity, boolean dim, boolean windowTransparent) {
        return createGravityDialog(width, height, gravity, dim, windowTransparent);
    }

    protected Dialog createBottomDialog(int width, int height, boolean dim, boolean windowTransparent) {
        return createGravityDialog(width, height, Gravity.BOTTOM, dim, windowTransparent);
    }

    protected Dialog createGravityDialog(int width, int height, int gravity, boolean dim, boolean windowTransparent) {
        return createGravityDialogWithType(width, height, gravity, dim, windowTransparent, R.style.Dorvatia_LiveRoom_Dialog);
    }

    /** Like createGravityDialog, with the dialog theme given by the caller. */
    protected Dialog createGravityDialogWithType(int width, int height, int gravity, boolean dim, boolean windowTransparent, int theme) {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
            if (dialog.isShowing()) {
                onDialogDismissed();
            }
            dialog.dismiss();
        }
        View v = getContentView();
        if (v != null && v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        Dialog created = buildViewDialog(v, width, height, gravity, dim, windowTransparent, theme);
        created.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDialogDismissed();
            }
        });
        created.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                onDialogShown();
            }
        });
        if (isRoundedDialog() && v != null) {
            roundTopCorners(v);
        }
        onDialogCreated(created);
        return created;
    }

    /** A rounded panel: the content's top corners are cut round (12dp). */
    protected boolean isRoundedDialog() {
        return false;
    }

    private void roundTopCorners(View content) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        final float radius = content.getResources().getDisplayMetrics().density * 12;
        content.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Taller than the view by the radius, so only the top corners are round.
                outline.setRoundRect(0, 0, view.getWidth(), (int) (view.getHeight() + radius), radius);
            }
        });
        content.setClipToOutline(true);
    }

    /** The context the content view is inflated with: the delegate's context. */
    public Context getContextGetter() {
        return getContext();
    }

    /** Called with each dialog built here, before it is shown; subclasses adjust its window. */
    protected void onDialogCreated(Dialog dialog) {
    }

    /** A dialog around the given view, in the live room's dialog theme; no listeners set. */
    protected Dialog createViewDialog(View v, int width, int height, int gravity, boolean dim, boolean windowTransparent) {
        return buildViewDialog(v, width, height, gravity, dim, windowTransparent, R.style.Dorvatia_LiveRoom_Dialog);
    }

    protected Dialog createDialogInstance(int theme) {
        return new Dialog(activity, theme);
    }

    protected Dialog buildViewDialog(View contentView, int width, int height, int gravity, boolean dim,
                                     boolean windowTransparent, int theme) {
        Dialog created = createDialogInstance(theme);
        created.setCanceledOnTouchOutside(true);
        if (contentView != null) {
            created.setContentView(contentView);
        }
        Window window = created.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (!dim) {
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }
            params.gravity = gravity;
            params.width = width;
            params.height = height;
            window.setAttributes(params);
            if (windowTransparent) {
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            applyWindowAnimations(window);
        }
        return created;
    }

    protected boolean isDesignDialog() {
        return false;
    }

    /**
     * An exclusive panel is queued by the dialog manager instead of showing over another one.
     */
    protected boolean isExclusiveDialog() {
        return false;
    }

    /**
     * Whether the loading view starts by itself when the dialog shows: the autoShow setting; a page
     * whose content decides it overrides this.
     */
    public boolean isAutoShowEnabled() {
        return autoShow;
    }

    /**
     * Binds the page id of the class's PageInfoAnnotation to the content view once, so the loading
     * views in it report under that page (see PageInfoHelper). Pages without the annotation bind
     * nothing.
     */
    protected void attachPageInfo(View v) {
        if (v == null || v.getTag(805306114) instanceof Integer) {
            return;
        }
        PageInfoAnnotation annotation = getClass().getAnnotation(PageInfoAnnotation.class);
        if (annotation != null) {
            PageInfoHelper.bindPageId(v, annotation.id(), getClass());
        }
    }

    protected void onDialogShown() {
        FACommonLoadingView loadingView = getLoadingView();
        if (loadingView != null && autoShow) {
            loadingView.startLoading();
        }
        if (dialog != null && isExclusiveDialog()) {
            DialogManagerProxy.INSTANCE.track(dialog);
        }
        LiveRoomInOneStaticCache.showingDialogNames.add(getClass().getName());
    }

    protected void onDialogDismissed() {
        FACommonLoadingView loadingView = getLoadingView();
        if (loadingView != null) {
            loadingView.stopLoading();
        }
        if (dialog != null && isExclusiveDialog()) {
            DialogManagerProxy.INSTANCE.onDismiss(dialog);
        }
        LiveRoomInOneStaticCache.showingDialogNames.remove(getClass().getName());
    }

    /** The dialog last hidden by hidePanel; showing it again does not reach the show listener. */
    private Dialog hiddenDialog;

    public void showPanel() {
        if (dialog != null && !isActivityUnavailable() && !dialog.isShowing()) {
            dialog.show();
            if (hiddenDialog == dialog) {
                hiddenDialog = null;
                onDialogShown();
            }
        }
    }

    public void hidePanel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
            hiddenDialog = dialog;
            onDialogDismissed();
        }
    }

    public void dismissPanel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isPanelOpen() {
        return dialog != null && dialog.isShowing();
    }

    protected int getDialogWidth() {
        if (!DisplayUtils.isPad()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return (int) (DisplayUtils.getScreenWidth(activity) * 0.5f);
    }

    protected int getDialogGravity() {
        return DisplayUtils.isPad() ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.BOTTOM;
    }

    @Override
    protected boolean shouldRegisterFold() {
        return DisplayUtils.isFoldableDevice();
    }

    /**
     * Only gravity and width follow the screen; the height keeps the value given at creation.
     */
    @Override
    protected void onFoldChanged() {
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = getDialogGravity();
            params.width = getDialogWidth();
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewReset() {
        super.onViewReset();
        dismissPanel();
    }

    @Override
    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
            if (dialog.isShowing()) {
                onDialogDismissed();
            }
            dialog.dismiss();
        }
        super.destroy();
    }
}
