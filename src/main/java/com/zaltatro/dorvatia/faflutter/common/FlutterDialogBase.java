/*
 * Abstract base that shows a Flutter page inside a full-screen, bottom-anchored Dialog over a host
 * activity, backed by its own FlutterEngineHost. The constructor builds the engine host, attaches
 * it with a lifecycle fixed at RESUMED, creates the FlutterView and sets it as the dialog's
 * content. onCreate then builds the shared channels and calls the subclass's initPage, and
 * onDestroy detaches the view and then the engine. The class also acts as the engine's
 * BindingProvider and exclusive app component, passing the page name, arguments and binding
 * through from the host.
 */
package com.zaltatro.dorvatia.faflutter.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.kg.flutterpig.engine.BindingProvider;
import com.kg.flutterpig.engine.EngineBinding;
import com.zaltatro.dorvatia.allinone.flutter.FlutterLifecycle;
import com.zaltatro.dorvatia.faflutter.FlutterResources;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public abstract class FlutterDialogBase implements DialogInterface.OnKeyListener, BindingProvider, FlutterLifecycle, ExclusiveAppComponent<Activity> {

    private final Activity hostActivity;
    private final Dialog dialog;
    protected String pageName;
    /**
     * Assigned only in the constructor; every binding getter and channel helper delegates to it.
     */
    private FlutterEngineHost engineHost;

    @Override
    public Activity getAppComponent() {
        return getHostActivity();
    }

    /**
     * @param pageName flutter 页面路由
     */
    public FlutterDialogBase(Activity activity, String pageName, Map<String, Object> pageArguments) {
        // Must be set before attach below, because attach builds the PlatformPlugin from
        // getAppComponent, which reads this field.
        hostActivity = activity;
        this.pageName = pageName;
        engineHost = new FlutterEngineHost(activity, this, pageName, pageArguments);
        // Stub lifecycle: it always reports RESUMED and ignores observers, so the engine's plugins
        // never see lifecycle transitions from it; engine state instead follows the host's
        // foreground and background events.
        engineHost.attach(this, new Lifecycle() {
            @Override
            public State getCurrentState() {
                return State.RESUMED;
            }

            @Override
            public void addObserver(LifecycleObserver observer) {}

            @Override
            public void removeObserver(LifecycleObserver observer) {}
        });

        FlutterView view = engineHost.createFlutterView(getActivity());

        // Each touch goes through the dialog's normal dispatch first, then to the subclass hook;
        // the hook's return value is ignored and the dialog's own result is returned.
        dialog = new Dialog(activity, getThemeRes()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                boolean ret = super.dispatchTouchEvent(event);
                FlutterDialogBase.this.onDialogTouchEvent(event);
                return ret;
            }
        };
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // Back key and touches outside both dismiss; onKey returns false, so key handling falls
        // through to these defaults.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(this);
        Window window = dialog.getWindow();
        if (null != window) {
            // Bottom gravity with MATCH_PARENT width and height fills the screen;
            // setWindowAnimations(0) gives the window no enter or exit animation.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCreate() {
        // Channels are created before initPage, so a subclass's page setup already has them in
        // place.
        FlutterChannels.createChannels(getContext(), provideEngineBinding(), engineHost.getMessenger(), getClass().getName());

        initPage();
    }

    @Override
    public void onResume() {}

    @Override
    public void onDestroy() {
        // The view comes off the engine first, then the engine comes off the activity, matching
        // the reverse of construction.
        engineHost.detachView();
        engineHost.detach(getActivity());
    }


    @Override
    public void detachFromFlutterEngine() {}

    protected abstract void initPage();

    @Override
    public void provideMethodChannel(BinaryMessenger messenger) {
    }

    /**
     * Returning false leaves every key to the dialog's default handling, so back cancels the
     * dialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns null when the engine has no messenger or the name is null or empty, so callers must
     * check the result.
     */
    protected MethodChannel createChannel(String methodName) {
        if (null != engineHost.getMessenger() && !TextUtils.isEmpty(methodName)) {
            return new MethodChannel(engineHost.getMessenger(), methodName);
        }
        return null;
    }

    /**
     * Skips silently under the same conditions as createChannel; the channel is not returned, so
     * its handler can only be replaced by registering another handler under the same name.
     */
    protected void setChannelHandler(String methodName, MethodChannel.MethodCallHandler handler) {
        if (null != engineHost.getMessenger() && !TextUtils.isEmpty(methodName)) {
            final MethodChannel methodChannel = new MethodChannel(engineHost.getMessenger(), methodName);
            methodChannel.setMethodCallHandler(handler);
        }
    }

    /**
     * Resource id taken from FlutterResources; subclasses override this for a different dialog
     * style.
     */
    protected int getThemeRes() {
        return FlutterResources.LayoutResIds.dialogTheme;
    }
    protected final Activity getActivity(){
        return hostActivity;
    }
    protected final Context getContext(){
        return hostActivity;
    }

    protected final void showDialog() {
        Log.d("flutter", "dialog show");
        dialog.show();
    }

    protected void hideDialog() {
        dialog.dismiss();
    }

    /**
     * Called after the dialog has dispatched each touch; its result is not used by the dispatcher.
     */
    protected boolean onDialogTouchEvent(MotionEvent event) {
        return false;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }
    public Window getWindow() {
        return dialog.getWindow();
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * These BindingProvider answers all come from the engine host, which keeps the page name and
     * arguments given at construction.
     */
    @Override
    public EngineBinding provideEngineBinding() {
        return engineHost.getEngineBinding();
    }

    @Override
    public String getPageName() {
        return engineHost.getPageName();
    }

    @Override
    public Map<String, Object> getPageArguments() {
        return engineHost.getPageArguments();
    }

    @Override
    public Context getBindingContext() {
        return getContext();
    }

    /**
     * Dismissing here also fires any listener set through setDismissListener.
     */
    @Override
    public void closePage() {
        if (dialog != null)
            dialog.dismiss();
    }
}
