package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionClient;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDesignDialog;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager;
import com.zaltatro.dorvatia.allinone.common.widget.design.DesignDialog;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.BundleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class DialogTab extends ResettableMediaDelegate
        implements ExclusionClient, ViewerTab {
    protected int tabCode = -1;

    protected int tabId = -1;
    protected Context appContext;

    private ObjectAnimator showAnimator;
    protected Resources resources;
    private ObjectAnimator hideAnimator;

    private Dialog dialog;
    private long animDuration = 200;
    private boolean shown = false;
    protected LayoutInflater inflater;
    protected List<Delegate> delegates;
    public DismissCallback dismissCallback;

    public DialogTab(Activity activity, int tabCode, LiveRoomHost host) {
        super(activity, host);
        this.tabCode = tabCode;
        this.appContext = activity.getApplicationContext();
        this.resources = activity.getResources();
        this.inflater = activity.getLayoutInflater();
        this.delegates = new ArrayList<>();
    }

    @Override
    public void initWithArgs(Bundle args, Object owner) {
        int width = -1;
        if (args != null && args.containsKey("tab_width")) {
            width = args.getInt("tab_width");
        }
        int height = -2;
        if (args != null && args.containsKey("tab_height")) {
            height = args.getInt("tab_height");
        }
        boolean dimBehind = true;
        if (args != null && args.containsKey("tab_dimbehind")) {
            dimBehind = args.getBoolean("tab_dimbehind");
        }
        dialog = createDialog(width, height, dimBehind);
        readArguments(args, owner);
        dialog.show();
        shown = true;

    }

    @Override
    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    protected void onDialogDismissed(final Bundle saveArgs) {
        EventBus2.getInstance().post(new BundleEvent(tabCode, true, null));

        if (tabId == -1) {
            synchronized (getActivity7()) {
                DialogManagerProxy.INSTANCE.onDismiss(dialog);
            }
        }
        DialogManagerProxy.INSTANCE.untrack(dialog);
        LiveRoomInOneStaticCache.shownTabNames.remove(getClass().getName());
        EventBus2.getInstance().post(new HideEvent());
        if (shouldRegisterExclusion() && !isExclusive()) {
            ExclusionManager.getInstance().unregister(this);
        }
    }

    @Override
    public void saveArgs(final Bundle args) {
        if (dialog == null) {
            return;
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed(args);
            }
        });
        dialog.dismiss();
        shown = false;
    }


    @Override
    public boolean isShown() {
        return shown;
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onDestroy2() {
    }

    @Override
    public int getWidth() {
        return tabCode;
    }

    @Override
    public int getHeight() {
        return tabId;
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void setState(int state) {
        tabId = state;
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void refresh() {
        show();
        onPageShow();
    }

    @Override
    public void pause() {
        markStopped();
    }

    @Override
    public void onTabEvent(int event, Bundle args) {
    }

    @Override
    public void restoreArgs(Bundle args, Object owner) {
    }

    protected void readArguments(Bundle arguments, Object owner) {
    }

    @Override
    public void destroy() {
        super.destroy();
        clearAnimations();
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (delegates == null) {
            return;
        }
        for (Delegate delegate : delegates) {
            if (delegate == null) {
                continue;
            }
            delegate.destroy();
        }
        delegates.clear();
    }

    /** On a fold-aware screen the tab takes the full width, or half of it on a pad. */
    protected int getDialogWidth() {
        if (!DisplayUtils.isPad()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return (int) (DisplayUtils.getScreenWidth(activity) * 0.5f);
    }

    /** Bottom, or bottom right on a pad. */
    protected int getDialogGravity() {
        return DisplayUtils.isPad() ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.BOTTOM;
    }

    protected Dialog createDialog(int width, int height, boolean dimBehind) {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
            dialog.dismiss();
        }
        View contentView = createView();
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        if (shouldRegisterFold()) {
            dialog = buildDialog(contentView, getDialogWidth(), height, getDialogGravity(), dimBehind);
        } else {
            dialog = buildDialog(contentView, width, height,
                    Gravity.BOTTOM, dimBehind);
        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                onDialogShown();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed(null);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return onBackPressed();
                }
                return false;
            }

        });

        DialogManagerProxy.INSTANCE.track(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
        return dialog;
    }

    protected void onDialogShown() {
        if (tabId == -1) {
            synchronized (getActivity7()) {
                DialogManagerProxy.INSTANCE.show(dialog);
            }
        }
        LiveRoomInOneStaticCache.shownTabNames.add(getClass().getName());
        if (shouldRegisterExclusion() && !isExclusive()) {
            ExclusionManager.getInstance().register(this);
        }
    }

    protected Dialog buildDialog(View contentView, int width, int height,
                                 int gravity, boolean dimBehind) {
        Dialog dialog = newDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        if (!dimBehind)
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        lp.gravity = gravity;
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        return dialog;
    }

    protected Dialog newDialog() {
        if (isExclusive() && isDesignDialog()) {
            return new ExclusionDesignDialog(activity, ResourceIds.ResStyle.dialog_theme, getExclusionPriority());
        } else if (isExclusive()) {
            return new ExclusionDialog(activity, ResourceIds.ResStyle.dialog_theme, getExclusionPriority());
        } else if (isDesignDialog()) {
            return new DesignDialog(activity, ResourceIds.ResStyle.dialog_theme);
        }
        return new Dialog(activity, ResourceIds.ResStyle.dialog_theme);
    }

    protected boolean isExclusive() {
        return false;
    }

    protected boolean isDesignDialog() {
        return false;
    }

    protected boolean shouldRegisterExclusion() {
        return false;
    }

    protected int getExclusionPriority() {
        return 99;
    }


    protected boolean onBackPressed() {
        return false;
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    private void cancelAnimations(View v) {
        Animation currentAnim = v.getAnimation();
        if (currentAnim != null)
            currentAnim.cancel();
        if (v.animate() != null)
            v.animate().cancel();
        v.clearAnimation();
    }

    private void clearAnimations() {
        View v = createView();
        if (v == null) {
            return;
        }
        cancelAnimations(v);
    }

    @Override
    public boolean isDialogVisible() {
        if (dialog == null)
            return false;
        Window window = dialog.getWindow();
        boolean show = window != null && window.getDecorView() != null && window.getDecorView().getVisibility() == View.VISIBLE;
        return dialog.isShowing() && show;
    }

    public void addDelegate(Delegate delegate) {
        delegates.add(delegate);
    }

    @Override
    public void markStopped() {
        if (delegates == null) {
            return;
        }
        for (Delegate delegate : delegates) {
            delegate.markStopped();
        }
    }

    @Override
    public void markStarted() {
        if (delegates == null) {
            return;
        }
        for (Delegate delegate : delegates) {
            delegate.markStarted();
        }
    }

    @Override
    public void onInitView() {
        if (delegates == null) {
            return;
        }
        for (Delegate delegate : delegates) {
            delegate.onInitView();
        }
    }

    @Override
    public void onInitData() {
        if (delegates == null) {
            return;
        }
        for (Delegate delegate : delegates) {
            delegate.onInitData();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (delegates == null) {
            return;
        }
        for (Delegate delegate : delegates) {
            delegate.onTrimMemory(level);
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismissed();
    }

}
