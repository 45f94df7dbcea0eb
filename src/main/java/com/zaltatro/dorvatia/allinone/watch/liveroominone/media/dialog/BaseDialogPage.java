/*
 * Wraps a live-room page's content view in an Android Dialog and keeps shared bookkeeping in step
 * with that dialog's lifecycle. The five-argument createDialog clears the old dialog's listeners
 * and dismisses it. It then builds a new window from createContentView, wires its show and dismiss
 * listeners to onDialogShown and onDialogDismissed, and tracks it with DialogManagerProxy; the
 * shorter overloads only fill in defaults (bottom gravity, no dim, opaque window). Those two
 * callbacks start or stop the loading view, notify DialogManagerProxy unless isPersistent, update
 * LiveRoomInOneStaticCache.showingDialogNames and post events on EventBus2. Hooks such as
 * isExclusive, useDesignDialog, canShow and getLoadingView let subclasses pick the dialog class
 * and behaviour. On foldable devices a fold listener resizes the window until release removes it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDesignDialog;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.design.DesignDialog;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ReloadEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DialogEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DialogFragmentEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;

public abstract class BaseDialogPage extends BaseMediaPage {
    /**
     * The one dialog this page owns, replaced on each createDialog call and read by every
     * lifecycle callback, so it is null before the first createDialog.
     */
    protected Dialog dialog;
    /**
     * When false, onDialogShown never starts the loading view; changed through setAutoShow.
     */
    protected boolean autoShow = true;
    /**
     * Assigned only on foldable devices; unregisterFoldListener treats null as nothing to remove.
     */
    private ScreenFoldListener foldListener;

    public BaseDialogPage(LiveRoomContextWrapper liveRoomContextWrapper) {
        super(liveRoomContextWrapper);
        // Registering here keeps the fold listener live for the page's whole life, until release
        // calls unregisterFoldListener.
        registerFoldListener();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    protected abstract View createContentView();

    protected Dialog createDialog(int width, int height) {
        return createDialog(width, height, false);
    }

    protected Dialog createDialog(int width, int height, boolean dim) {
        return createDialog(width, height, dim, false);
    }

    protected Dialog createDialog(int width, int height, boolean dim, boolean windowTransparent) {
        return createDialog(width, height, Gravity.BOTTOM, dim, windowTransparent);
    }

    protected Dialog createDialog(int width, int height, int gravity, boolean dim, boolean windowTransparent) {
        // The old dialog's listeners are cleared before it is dismissed, so closing a dialog that
        // is being replaced does not run onDialogDismissed.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }

        dismissDialog();

        View v = createContentView();
        // A view still attached to an earlier dialog's window is detached first, because adding a
        // view that already has a parent throws IllegalStateException.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        dialog = createDialog(v, width, height, gravity, dim, windowTransparent);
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

        // Every dialog built here is tracked regardless of isPersistent; only the show and dismiss
        // notifications check that hook.
        DialogManagerProxy.INSTANCE.track(dialog);

        return dialog;
    }

    protected Dialog createDialog(View v, int width, int height, int gravity, boolean dim, boolean windowTransparent) {
        return createDialog(v, width, height, gravity, dim, windowTransparent, ResourceIds.ResStyle.baseDialogTheme);
    }

    protected void applyPageTag(View v) {
        if (v == null) {
            return;
        }

        // While the loading view reports that it is loading, the view is left untagged.
        if (getLoadingView() != null) {
            if (getLoadingView().isLoading()) {
                return;
            }
        }

        // the view already carries an Integer page tag
        if (v.getTag(805306114) != null &&
                (v.getTag(805306114) instanceof Integer)) {
            return;
        }

        // A page id is bound only for classes carrying PageInfoAnnotation; for any other class the
        // view stays untagged.
        PageInfoAnnotation annotation = getClass().getAnnotation(PageInfoAnnotation.class);
        if (annotation != null) {
            com.zaltatro.dorvatia.allinone.redloading.ui.PageInfoHelper.bindPageId(v, annotation.id(), getClass());
        } else if (!autoShow) {
        }
    }


    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    protected Dialog createDialog(View v, int width, int height, int gravity, boolean dim, boolean windowTransparent, int themeId) {
        Dialog dialog;
        // Two hooks choose among four classes: exclusive and design gives ExclusionDesignDialog,
        // exclusive alone gives ExclusionDialog, design alone gives DesignDialog, and neither
        // gives a plain Dialog.
        if (isExclusive() && useDesignDialog()) {
            dialog = new ExclusionDesignDialog(activity, themeId);
        } else if (isExclusive()) {
            dialog = new ExclusionDialog(activity, themeId);
        } else if (useDesignDialog()) {
            dialog = new DesignDialog(activity, themeId);
        } else {
            dialog = new Dialog(activity, themeId);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With dim false the behind-window dimming flag is cleared; with dim true the flags stay
        // as themeId set them, so dimming then depends on the theme.
        if (!dim) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        // These are window layout values, so callers may pass ViewGroup.LayoutParams.MATCH_PARENT
        // or WRAP_CONTENT as well as pixel sizes.
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        window.setAttributes(params);

        if (windowTransparent) {
            // 使得dialog最外边的一层透明
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        return dialog;
    }

    protected boolean useDesignDialog() {
        return false;
    }

    public void hideDialog() {
        // hide only makes the window invisible and does not fire the dismiss listener, so
        // showingDialogNames and DialogManagerProxy still count the dialog as shown.
        if (dialog != null) dialog.hide();
    }

    public void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Reverses onDialogShown step by step: stops loading, notifies DialogManagerProxy unless
     * persistent, removes the class name, then posts HideEvent and DialogEvent.
     */
    protected void onDialogDismissed() {
        if (getLoadingView() != null) {
            getLoadingView().stopLoading();
        }

        if (!isPersistent()) {
            DialogManagerProxy.INSTANCE.onDismiss(dialog);
        }

        LiveRoomInOneStaticCache.showingDialogNames.remove(this.getClass().getName());

        EventBus2.getDefault().post(new HideEvent());

        EventBus2.getDefault().post(new DialogEvent(dialog));
    }

    protected void onDialogShown() {
        applyPageTag(createContentView());
        if (getLoadingView() != null) {
            // Loading starts only when there is a loading view, autoShow is true and canShow
            // agrees; type 4 is set right after startLoading.
            if (autoShow && canShow()) {
                getLoadingView().startLoading();
                getLoadingView().setLoadingType(4);
            }
        }

        if (!isPersistent()) {
            DialogManagerProxy.INSTANCE.show(dialog);
        }
        EventBus2.getDefault().post(new DialogFragmentEvent(dialog));
        LiveRoomInOneStaticCache.showingDialogNames.add(this.getClass().getName());
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void release() {
        super.release();
        // The dismiss listener is still attached here, so onDialogDismissed runs its bookkeeping
        // before DialogManagerProxy is cleared and the fold listener removed.
        dismissDialog();
        DialogManagerProxy.INSTANCE.clear();
        unregisterFoldListener();
    }

    protected boolean isPersistent() {
        return false;
    }

    public boolean canShow() {
        return true;
    }

    public void onEventMainThread(ToggleEvent event) {
        // Any enabled ToggleEvent closes the dialog; a disabled one is ignored.
        if (event.enabled) {
            dismissDialog();
        }
    }

    public FACommonLoadingView getLoadingView() {
        return null;
    }

    protected boolean isExclusive() {
        return false;
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    public void onEventMainThread(ReloadEvent event) {
        // Runs the dialog through show and then dismiss so the listeners set in createDialog fire;
        // any exception is swallowed.
        try {
            if (dialog != null) {
                dialog.show();
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only gravity and width are refreshed; height keeps the value passed at creation. Runs on
     * every fold change.
     */
    protected void updateDialogLayout() {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = getDialogGravity();
                params.width = getDialogWidth();
                window.setAttributes(params);
            }
        }
    }

    protected void registerFoldListener() {
        // On other devices foldListener stays null and no listener is registered.
        if (DisplayUtils.isFoldableDevice()) {
            foldListener = new ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    updateDialogLayout();
                }
            };
            FoldableListenerHelper.registerScreenFoldListener(getActivity(), foldListener);
        }
    }

    protected void unregisterFoldListener() {
        if (foldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), foldListener);
        }
    }

    /**
     * On a wide screen the dialog takes half the screen width, e.g. 2000 px gives 1000 px;
     * otherwise it fills the width.
     */
    protected int getDialogWidth() {
        if (!CoreProvider.getProvider().getScreenConfig().isWideScreen()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return (int) (DensityUtils.getScreenWidth(getContext()) * 0.5f);
    }

    protected int getDialogGravity() {
        // Paired with getDialogWidth: on a wide screen the half-width dialog sits in the
        // bottom-right corner, otherwise it is centred along the bottom.
        return CoreProvider.getProvider().getScreenConfig().isWideScreen() ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.BOTTOM;
    }
}
