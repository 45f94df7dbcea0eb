/*
 * Shows a Flutter page inside a full-screen, bottom-anchored dialog over a host Activity. The
 * constructor builds a FlutterEngineHost delegate and attaches it to a Lifecycle that always
 * reports RESUMED. It then creates the FlutterView from the delegate, and only after that builds
 * the dialog and registers channels on the delegate's messenger. Channels are kept in lists so
 * that onPause can clear their handlers before detaching the delegate. init() opens the dialog;
 * show(), closePage() and the Flutter exit call dismiss it, and hide() cancels it.
 */
package com.zaltatro.dorvatia.faflutter.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.kg.flutterpig.engine.BindingProvider;
import com.kg.flutterpig.engine.EngineBinding;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.flutter.FlutterHost;
import com.zaltatro.dorvatia.faflutter.FlutterResources;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlutterDialogPage implements DialogInterface.OnKeyListener, BindingProvider,
        FlutterHost, ExclusiveAppComponent<Activity> {

    protected String pageKey;
    /**
     * Filled by registerMethodChannel and registerEventChannel, and held only so that onPause can
     * null their handlers.
     */
    private List<MethodChannel>                       methodChannels = new ArrayList<>();
    private List<EventChannel>                        eventChannels  = new ArrayList<>();
    /**
     * Channels returned by FlutterChannels.createChannels in the constructor, cleared in onPause
     * together with the others.
     */
    private List<MethodChannel>                       pageChannels   = new ArrayList<>();
    private final Activity                           activity;
    private FlutterEngineHost                        delegate;

    private final Dialog                             dialog;
    /**
     * Single listeners forwarded from the dialog's own show and dismiss callbacks. A later setter
     * call replaces the earlier listener, and null stops forwarding.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;

    @Override
    public Activity getAppComponent(){
        return getActivity();
    }

    public FlutterDialogPage(Activity context, String pageName, Map<String, Object> arguments) {
        this.activity = context;
        pageKey = pageName;

        delegate = new FlutterEngineHost(context, this, pageName, arguments);
        // This Lifecycle ignores added and removed observers and always reports RESUMED, so
        // nothing registered on it receives a state change.
        delegate.attach(this, new Lifecycle() {
            @Override
            public void addObserver(LifecycleObserver observer) {

            }

            @Override
            public void removeObserver(LifecycleObserver observer) {

            }

            @Nullable
            @Override
            public State getCurrentState() {
                return Lifecycle.State.RESUMED;
            }
        });
        // The view has to exist before the dialog is built, because it becomes the dialog's
        // content.
        FlutterView flutterView = delegate.createFlutterView(getHostActivity());

        dialog = new Dialog(context, getThemeStyle()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // The dialog's normal handling runs first and decides the return value.
                // handleTouchEvent only observes the event, and its result is ignored.
                boolean handleResult = super.dispatchTouchEvent(ev);
                FlutterDialogPage.this.handleTouchEvent(ev);
                return handleResult;
            }
        };
        dialog.setContentView(flutterView);
        // Back and outside touches cancel the dialog, which dismisses it and so also reaches the
        // dismiss listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(this);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width and height with bottom gravity. Window animations set to 0 make it appear
            // and disappear without an animation.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }
        dialog.setOnShowListener(dialog1 -> this.notifyShow(dialog1));
        dialog.setOnDismissListener(dialog -> FlutterDialogPage.this.notifyDismiss(dialog));
        // Needs the delegate's messenger created above. registerCloseViewChannel must come after
        // it, because registerMethodChannel silently skips registration when the messenger is
        // null.
        pageChannels = FlutterChannels.createChannels(getContext(), provideEngineBinding(), delegate.getMessenger(), getClass().getName());
        registerCloseViewChannel();
    }

    private void notifyShow(DialogInterface dialog) {
        if (showListener != null) {
            showListener.onShow(dialog);
        }
    }

    private void notifyDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        // Null entries are skipped. Handlers are cleared before the delegate is detached from its
        // view and from the activity, so Flutter calls no longer reach this page.
        for (MethodChannel channel : methodChannels) {
            if (channel == null) {
                continue;
            }
            channel.setMethodCallHandler(null);
        }
        for (EventChannel channel : eventChannels) {
            if (channel == null) {
                continue;
            }
            channel.setStreamHandler(null);
        }
        if (pageChannels != null) {
            for (MethodChannel channel : pageChannels) {
                if (channel == null) {
                    continue;
                }
                channel.setMethodCallHandler(null);
            }
        }
        delegate.detachView();
        delegate.detach(getHostActivity());
    }

    @Override
    public void registerMethodChannel(String channelName, MethodChannel.MethodCallHandler handler) {
        // Without a messenger, or with a null or empty name, no channel is created or tracked, and
        // no error is reported.
        if (delegate.getMessenger() == null || TextUtils.isEmpty(channelName)) {
            return;
        }
        final MethodChannel methodChannel = new MethodChannel(delegate.getMessenger(), channelName);
        methodChannel.setMethodCallHandler(handler);
        methodChannels.add(methodChannel);
    }

    @Override
    public void registerEventChannel(String channelName, EventChannel.StreamHandler handler) {
        if (delegate.getMessenger() == null || TextUtils.isEmpty(channelName)) {
            return;
        }
        final EventChannel messageChannel = new EventChannel(delegate.getMessenger(), channelName);
        messageChannel.setStreamHandler(handler);
        eventChannels.add(messageChannel);
    }

    private void registerCloseViewChannel() {
        registerMethodChannel("flutter.dorvatia.zaltatro.com/close_view", (methodCall, result) -> {
            handleExitCall(methodCall, result);
        });
    }

    private void handleExitCall(MethodCall methodCall, MethodChannel.Result result) {
        AppLog.debug("onMethodCall effect\t" + methodCall.method + "\t" + methodCall.arguments);
        // For exit, the dialog is dismissed only if it is showing (show() dismisses it), and the
        // reply is success(null). An exception while dismissing is reported with an empty error
        // code. Any other method gets notImplemented.
        if ("exit".equals(methodCall.method)) {
            try {
                if (isShowing()) {
                    show();
                }
                result.success(null);
            } catch (Exception e) {
                result.error("", "参数解析异常： " + e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }

    protected int getThemeStyle() {
        return FlutterResources.LayoutResIds.dialogTheme;
    }

    protected final Activity getHostActivity() {
        return activity;
    }

    protected final Context getContext() {
        return activity;
    }

    @Override
    public final void init() {
        // This is the call that actually displays the dialog.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void hide() {
        if (dialog != null) {
            // Cancels the dialog, which also dismisses it, so the dismiss listener still runs.
            dialog.cancel();
        }
    }

    @Override
    public void show() {
        // Dismisses the dialog, with the same effect as closePage. handleExitCall calls this to
        // close the page.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final boolean isShowing() {
        // dialog is final and assigned in the constructor, so it is non-null here.
        return dialog.isShowing();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }


    public Activity getActivity() {
        return activity;
    }

    @Override
    public EngineBinding provideEngineBinding() {
        return delegate.getEngineBinding();
    }

    @Override
    public String getPageName() {
        return delegate.getPageName();
    }

    @Override
    public Map<String, Object> getPageArguments() {
        return delegate.getPageArguments();
    }

    @Override
    public Context getBindingContext() {
        return getContext();
    }

    @Override
    public void detachFromFlutterEngine() {
        // do nothing
    }

    @Override
    public void provideMethodChannel(BinaryMessenger binaryMessenger) {
        // do nothing
    }

    @Override
    public void closePage() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hook for subclasses, called after the dialog has handled each touch. The returned value is
     * not used.
     */
    protected boolean handleTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
