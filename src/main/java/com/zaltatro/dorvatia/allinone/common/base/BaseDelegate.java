package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget.StyledDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A delegate of a page that talks to its host through messages: messages for the host go to the
 * callback, messages the host hands in ({@link #handleMessage}) are passed on to the child
 * delegates. Children added here follow the lifecycle calls the host makes on this delegate;
 * delegates added through {@link #addDelegate} join the page's DelegateManager when there is one.
 * A delegate that shows its content in a dialog builds it with {@link #createDialog}.
 */
public abstract class BaseDelegate extends Delegate implements Handler.Callback {

    protected Handler.Callback callback;
    protected final DelegateManager delegateManager;
    protected Dialog dialog;
    protected View contentView;
    private final List<Delegate> childDelegates = new ArrayList<>();

    public BaseDelegate(Activity activity, Handler.Callback callback) {
        this(activity, null, callback);
    }

    public BaseDelegate(Activity activity, DelegateManager delegateManager, Handler.Callback callback) {
        super(activity);
        this.delegateManager = delegateManager;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public android.content.Context getContext() {
        return activity;
    }

    public android.content.res.Resources getResources() {
        return activity != null ? activity.getResources() : null;
    }

    // ---- children ----

    public void addChildDelegate(Delegate delegate) {
        if (delegate == null || childDelegates.contains(delegate)) {
            return;
        }
        delegate.parentDelegate = this;
        childDelegates.add(delegate);
    }

    public void removeChildDelegate(Delegate delegate) {
        if (delegate != null && childDelegates.remove(delegate)) {
            delegate.parentDelegate = null;
        }
    }

    /**
     * Into the page's DelegateManager when there is one, so the page drives its lifecycle; else a
     * child of this delegate.
     */
    public void addDelegate(Delegate delegate) {
        if (delegate == null) {
            return;
        }
        if (delegateManager != null) {
            delegate.parentDelegate = this;
            delegateManager.addDelegate(delegate);
        } else {
            addChildDelegate(delegate);
        }
    }

    // ---- messages ----

    /**
     * Passes the message on to the children; returns false so the host's handler goes on with it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        dispatchMessage(msg);
        return false;
    }

    /**
     * Hands the message to each child that takes messages.
     */
    public void dispatchMessage(Message msg) {
        if (msg == null) {
            return;
        }
        for (Delegate child : new ArrayList<>(childDelegates)) {
            if (child instanceof Handler.Callback) {
                ((Handler.Callback) child).handleMessage(msg);
            }
        }
    }

    /**
     * Sends the message to the host's callback; false without a callback.
     */
    public boolean sendMessage(Message msg) {
        Handler.Callback cb = callback;
        return cb != null && msg != null && cb.handleMessage(msg);
    }

    public boolean sendMessage(int what) {
        return sendMessage(obtainMessage(what));
    }

    // ---- view and lifecycle ----

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            onViewCreated(view);
        }
    }

    /**
     * The delegate's view is bound (hosts that build the view themselves call this directly, so it
     * keeps the view as the delegate's own); subclasses look up their views here.
     */
    public void onViewCreated(View view) {
        this.view = view;
    }

    public void onStart() {
        for (Delegate child : new ArrayList<>(childDelegates)) {
            if (child instanceof BaseDelegate) {
                ((BaseDelegate) child).onStart();
            }
        }
    }

    public void onResume() {
        for (Delegate child : new ArrayList<>(childDelegates)) {
            if (child instanceof BaseDelegate) {
                ((BaseDelegate) child).onResume();
            }
        }
    }

    public void onPause() {
        for (Delegate child : new ArrayList<>(childDelegates)) {
            if (child instanceof BaseDelegate) {
                ((BaseDelegate) child).onPause();
            }
        }
    }

    public void onStop() {
        for (Delegate child : new ArrayList<>(childDelegates)) {
            if (child instanceof BaseDelegate) {
                ((BaseDelegate) child).onStop();
            }
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        for (Delegate child : new ArrayList<>(childDelegates)) {
            child.markStarted();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        for (Delegate child : new ArrayList<>(childDelegates)) {
            child.markStopped();
        }
    }

    public void onConfigChanged(Configuration configuration) {
        onConfigurationChanged(configuration);
        for (Delegate child : new ArrayList<>(childDelegates)) {
            if (child instanceof BaseDelegate) {
                ((BaseDelegate) child).onConfigChanged(configuration);
            } else {
                child.onConfigurationChanged(configuration);
            }
        }
    }

    /**
     * Called by destroy(); subclasses release their own state here.
     */
    public void onDestroy() {
        dismissDialog();
    }

    @Override
    public void destroy() {
        onDestroy();
        for (Delegate child : new ArrayList<>(childDelegates)) {
            child.destroy();
        }
        childDelegates.clear();
        super.destroy();
    }

    // ---- dialog ----

    /**
     * The content shown in the dialog; built once by createView().
     */
    protected View getContentView() {
        if (contentView == null) {
            contentView = createView();
        }
        return contentView;
    }

    protected View createView() {
        return null;
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    protected boolean isTouchOutsideEnabled() {
        return false;
    }

    protected int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getDialogStyle() {
        return AppResources.ResourceIds.ResStyle.dynamic_dialog_style;
    }

    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Builds the dialog (unshown) at the bottom with the content view; a dialog shown before is
     * closed first. With dimBehind false the page behind is not dimmed; with transparent the
     * window has no background.
     */
    protected Dialog createDialog(int width, int height, int style, boolean dimBehind, boolean transparent) {
        dismissDialog();
        View view = getContentView();
        Dialog newDialog = new StyledDialog(activity, style);
        newDialog.setCanceledOnTouchOutside(isTouchOutsideEnabled());
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            newDialog.setContentView(view);
        }
        Window win = newDialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            if (!dimBehind) {
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }
            params.gravity = getDialogGravity();
            params.width = width;
            params.height = height;
            win.setAttributes(params);
            if (transparent) {
                win.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
            }
        }
        dialog = newDialog;
        return newDialog;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        dismissDialog();
    }
}
