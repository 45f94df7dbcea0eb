/*
 * Serves as the shared base for the app's activities, routing platform lifecycle callbacks into a
 * per-activity LifeCycleDispatcher, the adapter layer's activity lifecycle, activity trackers and,
 * on foldable devices, a ScreenFoldMonitor. Resume and pause work is centralised in
 * onResumeCompat2 and onPauseCompat2. On API level Q these run from top-resumed changes; on other
 * levels they run from onResume and onPause, and on every level only when AdapterManager is
 * available. Key presses pass first through weakly held listeners, newest first, then the fragment
 * back stack, then a subclass hook. Event-bus handlers react to user status, login info and
 * password events, reusing three lazily built dialogs that onDestroy dismisses.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.adapter.AdapterManager;
import com.zaltatro.dorvatia.allinone.adapter.host.IntentHandler;
import com.zaltatro.dorvatia.allinone.common.constant.OnlineConfig;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.ScreenFoldMonitor;
import com.zaltatro.dorvatia.allinone.common.frame.impl.LifeCycleDispatcher;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.FloatingBackButton;
import com.zaltatro.dorvatia.allinone.common.tracker.ActivityTracker;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserParams;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.ActivityCleaner;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.OrientationCompat;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager;
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayManager;
import com.zaltatro.dorvatia.allinone.provider.component.FAActivityProvider;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.utils.ActivityUtils;
import com.zaltatro.dorvatia.base.lifecycle.LifecycleAwareFragment;
import com.zaltatro.dorvatia.base.lifecycle.ResumeStateProvider;
import com.zaltatro.dorvatia.lifecycle.ActivityResultAware;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the handler callback, foldable host and listener, floating back button listener and
 * resume-state interfaces, so one activity instance acts as the host and also receives fold
 * changes from its own monitor.
 */
public class BaseActivity extends FAActivityProvider implements Handler.Callback, FoldableHost, FoldableHost.ScreenFoldListener, FloatingBackButton.OnBackActionListener, ResumeStateProvider {
    /**
     * 启动页展示期间暂存的密码修改事件
     */
    public static UserParams pendingPasswordEvent;

    /**
     * Created in onCreate only when the device reports itself foldable and set back to null in
     * onDestroy, so every use checks it for null first.
     */
    protected ScreenFoldMonitor foldableManager;
    /**
     * 需要交给activity统一管理的生命周期处理对象
     */
    private LifeCycleDispatcher lifeCycleDispatcher;
    /**
     * 是否创建
     */
    protected boolean created = false;
    /**
     * 是否处于暂停状态
     */
    protected volatile boolean paused = false;

    /**
     * Set by onResumeCompat2 and cleared by onPauseCompat2, so on API level Q it follows the
     * top-resumed state rather than the plain onResume and onPause calls.
     */
    private volatile boolean resumedCompat = false;
    /**
     * 密码修改提醒弹窗
     */
    private Dialog passwordDialog;
    /**
     * “我知道了”提示弹窗
     */
    private Dialog noticeDialog;
    /**
     * 带“更改密码”按钮的提醒弹窗
     */
    private Dialog changePasswordDialog;
    /**
     * 按键监听，按添加顺序倒序分发
     */
    private ArrayList<WeakReference<BaseKeyListener>> keyListeners = new ArrayList<>();
    /**
     * Built lazily on the first window focus gain that passes the enabled and canUseHelper checks,
     * and stays null if those never pass.
     */
    protected FloatingBackButton helper;
    /**
     * User id captured when the trace id was last built; it stays 0 until initTraceId runs and is
     * compared against the current user by isGlobalChanged.
     */
    private long traceUserId = 0;
    private String uiTraceId;
    /**
     * Package-visible and not assigned here, so it stays null unless other code fills it;
     * onNewIntent skips it while null.
     */
    ArrayList<IntentHandler> intentListeners;

    /**
     * The lifecycle dispatcher and the created flag are set only after super.onCreate returns, so
     * lifecycle hooks reached during super.onCreate find the dispatcher still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, because the orientation handling has to be in place before
        // the platform sets up the activity.
        OrientationCompat.beforeCreate(this);
        super.onCreate(savedInstanceState);
        if (LogUtil.isLoggable()) {
            LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onCreate()");
        }
        // Subclasses can return false from shouldInitSession to skip fetching the session key at
        // creation.
        if (shouldInitSession()) {
            AppFacade.getSessionKey();
        }
        lifeCycleDispatcher = new LifeCycleDispatcher();
        created = true;
        initTraceId();
        // The adapter lifecycle is told about creation only when AdapterManager is available, a
        // guard repeated for each adapter callback in this class.
        if(!AdapterManager.isUnavailable()) {
            AdapterManager.getInstance().getActivityLifecycle().onActivityCreated(this);
        }
        ActivityUtils.onActivityCreated(this);

        // Registering this activity as a listener on its own monitor means fold changes arrive at
        // onScreenFoldChanged without further setup.
        if(DeviceUtils.isFoldable()){
            foldableManager = new ScreenFoldMonitor(this);
            foldableManager.addScreenFoldListener(this);
        }
    }

    /**
     * 由 OrientationCompat 决定是否忽略本次方向设置
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // When OrientationCompat says to ignore orientation for this activity, the request is
        // dropped and the current orientation stays unchanged.
        if (OrientationCompat.shouldIgnoreOrientation(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Default is true; overriding it is the only way to skip the session-key call in onCreate.
     */
    protected boolean shouldInitSession() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (LogUtil.isLoggable()) {
            LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onStart()");
        }
        // The null check covers calls after onDestroy, which clears the dispatcher.
        if (lifeCycleDispatcher != null) {
            lifeCycleDispatcher.dispatchStart();
        }
    }

    /**
     * The result is passed to every fragment implementing ActivityResultAware that the support
     * fragment manager returns, with no check of request codes, so each such fragment must filter
     * for its own requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments() != null && !fm.getFragments().isEmpty()) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof ActivityResultAware) {
                    ((ActivityResultAware) fragment).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * On focus gain the floating back button is created if needed and shown, and the overlay is
     * attached; on both gain and loss an existing helper is told the new focus state.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onWindowFocusChanged() " + hasFocus);
        if (hasFocus) {
            // Both the global enabled flag and the per-activity canUseHelper hook must be true
            // before a helper is built or shown.
            if (FloatingBackButton.isEnabled() && canUseHelper()) {
                if (helper == null)
                    helper = new FloatingBackButton(this);
                helper.show();
            }
            if (shouldRegisterWidget()) {
                OverlayManager.getInstance().attach(this);
            }
        }
        if (helper != null) {
            helper.onPauseChanged(hasFocus);
        }
    }

    /**
     * When AdapterManager is unavailable the resume work is skipped on every API level, so the
     * dispatcher never gets dispatchResume and paused keeps its last value.
     */
    @Override
    protected void onResume() {
        // The tracker is told before super.onResume, so it records the resume before the fragment
        // and platform resume work runs.
        ActivityTracker.onResume(this);
        super.onResume();
        // API level Q is excluded here because onTopResumedActivityChanged drives resume there,
        // and running both would dispatch resume twice.
        if(!AdapterManager.isUnavailable() && Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            if (LogUtil.isLoggable()) {
                LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onResume()");
            }
            onResumeCompat2();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("BaseActivity", getClass().getSimpleName() + " : onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    /**
     * On API level Q only, gaining top-resumed status runs onResumeCompat2 and losing it runs
     * onPauseCompat2; in multi-window mode, an activity that is resumed but not on top is
     * therefore treated as paused.
     */
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        if(!AdapterManager.isUnavailable() && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            if (LogUtil.isLoggable()) {
                LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onTopResumedActivityChanged() == " + isTopResumedActivity);
            }
            if (isTopResumedActivity) {
                onResumeCompat2();
            } else {
                onPauseCompat2();
            }
        }
    }

    /**
     * Shared resume path: it sets resumedCompat, forwards resume to the dispatcher, clears paused,
     * hides a showing back button that has since been disabled, informs the adapter lifecycle and,
     * on API level Q, calls onResumeCompat on added LifecycleAwareFragment instances.
     */
    protected void onResumeCompat2() {
        if (LogUtil.isLoggable()) {
            LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onResumeCompat()");
        }
        // The resumed flag is set before listeners are called, so listeners that query
        // isResumedCompat during dispatch already see true.
        resumedCompat = true;
        if (lifeCycleDispatcher != null) {
            lifeCycleDispatcher.dispatchResume();
        }
        paused = false;
        // A helper already on screen is hidden if the feature was turned off while the activity
        // was in the background.
        if (helper != null) {
            if (helper.isShowing()) {
                if (!FloatingBackButton.isEnabled())
                    helper.hide();
            }
        }
        if(!AdapterManager.isUnavailable()) {
            AdapterManager.getInstance().getActivityLifecycle().onActivityResumed(this);
        }
        // Fragments get their compat resume only on API level Q, since other levels resume them
        // through their own lifecycle; any Throwable from the loop is printed and the remaining
        // resume steps are not affected.
        if(!AdapterManager.isUnavailable()) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    List<Fragment> fragments = fm.getFragments();
                    if (fragments != null && !fragments.isEmpty()) {
                        for (Fragment fragment : fragments) {
                            // Only fragments that are currently added are called, so detached or
                            // removed instances still in the list are skipped.
                            if (fragment instanceof LifecycleAwareFragment && fragment.isAdded()) {
                                LifecycleAwareFragment frag = (LifecycleAwareFragment) fragment;
                                frag.onResumeCompat();
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirror of onResumeCompat2: it clears resumedCompat, forwards pause to the dispatcher, sets
     * paused and, on API level Q, calls onPauseCompat on added LifecycleAwareFragment instances.
     */
    protected void onPauseCompat2() {
        if (LogUtil.isLoggable()) {
            LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onPauseCompat()");
        }
        resumedCompat = false;
        if (lifeCycleDispatcher != null) {
            lifeCycleDispatcher.dispatchPause();
        }
        paused = true;

        if(!AdapterManager.isUnavailable()) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    List<Fragment> fragments = fm.getFragments();
                    if (fragments != null && !fragments.isEmpty()) {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof LifecycleAwareFragment && fragment.isAdded()) {
                                LifecycleAwareFragment frag = (LifecycleAwareFragment) fragment;
                                frag.onPauseCompat();
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The tracker is told before super.onPause; the compat pause runs here only on levels other
     * than Q and only when AdapterManager is available.
     */
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        if(!AdapterManager.isUnavailable()) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
                if (LogUtil.isLoggable()) {
                    LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onPause()");
                }
                onPauseCompat2();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The back button is hidden and the overlay detached before super.onStop, and the dispatcher
     * hears stop only after the platform has stopped the activity.
     */
    @Override
    protected void onStop() {
        if (LogUtil.isLoggable()) {
            LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onStop()");
        }
        if (helper != null) {
            helper.hide();
        }
        OverlayManager.getInstance().detach(this);
        super.onStop();
        if (lifeCycleDispatcher != null) {
            lifeCycleDispatcher.dispatchStop();
        }
    }

    /**
     * Teardown order: platform destroy, adapter lifecycle, dispatcher destroy and listener
     * clearing, then toasts, cleaner, dialogs, exclusion entry and fold monitor.
     */
    @Override
    public void onDestroy() {
        LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onDestroy()");
        // An exception from super.onDestroy is rethrown only when AdapterManager is unavailable;
        // otherwise it is swallowed so the rest of the teardown still runs.
        try {
            super.onDestroy();
        } catch (Exception ex) {
            if (AdapterManager.isUnavailable()) {
                throw ex;
            }
        }
        if(!AdapterManager.isUnavailable()) {
            AdapterManager.getInstance().getActivityLifecycle().onActivityDestroyed(this);
        }
        // Listeners hear destroy before they are cleared, and nulling the dispatcher makes every
        // later lifecycle call skip it.
        if (lifeCycleDispatcher != null) {
            lifeCycleDispatcher.dispatchDestroy();
            lifeCycleDispatcher.clearListeners();
            lifeCycleDispatcher = null;
        }
        created = false;
        FxToast.release(this);
        ActivityCleaner.release(this);

        // Each dialog is dismissed and dropped here so none is left bound to the destroyed
        // activity's window.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (changePasswordDialog != null) {
            changePasswordDialog.dismiss();
            changePasswordDialog = null;
        }
        ExclusionManager.getInstance().remove(this);
        if(foldableManager != null) {
            foldableManager.clearListeners();
            foldableManager = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d("BaseActivity", getClass().getSimpleName() + " : onDetachedFromWindow()");
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The trim level is passed unchanged to the dispatcher's listeners.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (lifeCycleDispatcher != null) {
            lifeCycleDispatcher.dispatchStatus(level);
        }
    }

    /**
     * Builds a new id by hashing the device id, the concrete class name, a nonce and the elapsed
     * realtime, and records the current user id so isGlobalChanged reads false right after the
     * call; onCreate calls it once, and callers may call it again to regenerate the id.
     */
    public String initTraceId() {
        traceUserId = GlobalUser.getUserId();
        uiTraceId = HashUtils.hash(AppFacade.getDeviceId() + this.getClass().getSimpleName() + HashUtils.nonce() + SystemClock.elapsedRealtime());
        return uiTraceId;
    }

    /**
     * Example: an activity created while user 100 is signed in returns true once the global user
     * id becomes 200, and false again after initTraceId is called.
     */
    public boolean isGlobalChanged() {
        return traceUserId != GlobalUser.getUserId();
    }

    public String getTraceId() {
        return uiTraceId;
    }

    @Override
    public void onPageShown() {
    }

    /**
     * Any exception from the toast helper is swallowed, so a failed toast never reaches the
     * caller.
     */
    public void showToastText(String str) {
        try {
            FxToast.show(this, str);
        } catch (Exception ex) {
        }

    }

    /**
     * Resolves the string resource and shows it with the short duration.
     */
    public void showToastRes(int text) {
        showToastShort(getText(text));
    }

    public void showToastShort(CharSequence msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToastLong(CharSequence msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public void showToastResWithGravity(int res, int gravity) {
        showToastWithGravity(getText(res), Toast.LENGTH_SHORT, gravity);
    }

    /**
     * Passes a gravity of 0 to the gravity variant, which exceptions likewise cannot escape.
     */
    public void showToast(CharSequence text, int duration) {
        showToastWithGravity(text, duration, 0);
    }

    public void showToastWithGravity(CharSequence text, int duration, int gravity) {
        try {
            FxToast.showToastWithGravity(this, text, duration, gravity);
        } catch (Exception ex) {

        }
    }

    public <T extends View> T findView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Works like the two-argument findViewById below but looks the view up through findView; the
     * returned type is an unchecked cast chosen by the caller.
     */
    public <T extends View> T findViewById2(int viewId, View.OnClickListener listener) {
        View v = findView(viewId);
        v.setOnClickListener(listener);
        return (T) v;
    }

    /** Finds the view, sets the click listener on it and returns it. */
    public <T extends View> T findViewById(int viewId, View.OnClickListener listener) {
        View v = findViewById(viewId);
        v.setOnClickListener(listener);
        return (T) v;
    }

    public <T extends View> T findViewIn(View parent, int viewId) {
        return parent.findViewById(viewId);
    }

    /**
     * Looks the id up inside the given parent instead of the activity's content view, then
     * attaches the click listener.
     */
    public <T extends View> T findViewInAndBindClick(View parent, int viewId, View.OnClickListener listener) {
        View v = findViewIn(parent, viewId);
        v.setOnClickListener(listener);
        return (T) v;
    }

    /**
     * Searches the support fragment manager by container id; the result is an unchecked cast, so a
     * fragment of another type fails only where the caller uses it.
     */
    public <T extends Fragment> T findFragment(int viewId) {
        FragmentManager fm = getSupportFragmentManager();
        return (T) fm.findFragmentById(viewId);
    }

    public <T extends Fragment> T findFragmentByTag2(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        return (T) fm.findFragmentByTag(tag);
    }

    /**
     * Final, so subclasses cannot replace this order: key listeners first, then Back pops the
     * fragment back stack, then handleCustomKeyDown, then the platform default.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (dispatchToKeyListeners(keyCode, event)) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // A Back press that pops a back-stack entry is consumed; if popping throws, the
                // error is printed and handling falls through to the custom hook and the platform
                // default.
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (handleCustomKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Subclass hook for keys that no listener or back-stack pop consumed; returning true stops the
     * platform default.
     */
    public boolean handleCustomKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    /**
     * If the platform back handling throws, the activity finishes instead of letting the exception
     * escape.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception ex) {
            finish();
        }
    }

    /**
     * Walks listeners from newest to oldest, because addKeyListener inserts at the front, and
     * stops at the first one that returns true; cleared weak references are removed during the
     * walk.
     */
    private boolean dispatchToKeyListeners(int keyCode, KeyEvent event) {
        if (keyListeners.isEmpty()) return false;
        boolean handled = false;
        Iterator<WeakReference<BaseKeyListener>> iterator = keyListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<BaseKeyListener> ref = iterator.next();
            BaseKeyListener keyListener = ref.get();
            if (keyListener == null) {
                iterator.remove();
                continue;
            }
            handled = keyListener.onKeyDown(keyCode, event);
            if (handled) {
                break;
            }

        }
        return handled;
    }

    /**
     * Removing before inserting keeps each listener in the list once and moves it to the front.
     * Example: adding A, then B gives B, A; adding A again gives A, B.
     */
    public void addKeyListener(BaseKeyListener listener) {
        if (listener == null) return;
        this.removeKeyListener(listener);
        this.keyListeners.add(0, new WeakReference<>(listener));
    }

    /**
     * Removes every entry matching the listener by identity, and also any entry whose referent has
     * been collected.
     */
    public void removeKeyListener(BaseKeyListener listener) {
        Iterator<WeakReference<BaseKeyListener>> iterator = keyListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<BaseKeyListener> ref = iterator.next();
            BaseKeyListener keyListener = ref.get();
            if (keyListener == null || keyListener == listener) {
                iterator.remove();
            }
        }
    }

    /**
     * Codes 257, 258 and 260 go to the login-state, user-updated and logout hooks in turn; any
     * other code is ignored.
     */
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null)
            return;
        switch (event.code) {
            case 257:
                onLoginStateChanged();
                break;
            case 258:
                onUserUpdated();
                break;
            case 260:
                onUserLogout();
                break;
        }
    }

    public void onUserUpdated() {
    }

    public void onUserLogout() {
    }

    /**
     * Events are ignored while the activity is finishing, and a type of 0 never reaches
     * onEventCode.
     */
    public void onEventMainThread(LoginUserInfoEvent event) {
        if (!isFinishing()) {
            if(event.type !=0) {
                onEventCode(event.type);
            }
        }
    }
    /**
     * Empty hook for subclasses; it receives only non-zero event types.
     */
    protected void onEventCode(int code){

    }
    /**
     * 登录状态改变
     */
    public void onLoginStateChanged() {
        onPageLoaded();
    }

    public boolean isGlobalActive() {
        return GlobalUser.isLoggedIn();
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 是否正在结束
     */
    public boolean isImmersive() {
        return isFinishing();
    }

    /**
     * 用户修改密码事件
     */
    public void onEventMainThread(UserParams event) {
        // Only the activity currently on top handles the event. An enabled event shows the notice
        // dialog, or is parked in pendingPasswordEvent while the top activity's class name
        // contains SplashActivity; a disabled event shows the password dialog with its name as the
        // message.
        Activity activity = AppFacade.getTopActivity();
        if (this != activity) {
            return;
        }
        if (!isFinishing() && event != null) {
            if (event.enabled) {
                // The event is kept in the static field rather than shown, so showing it later is
                // up to whoever reads the field.
                if (activity.getLocalClassName() != null && activity.getLocalClassName().contains("SplashActivity")) {
                    BaseActivity.pendingPasswordEvent = event;
                } else {
                    showNoticeDialog(event.label, event.name, event.count);
                }
            } else {
                showPasswordDialog(event.name);
            }
        }
    }

    /**
     * An empty message falls back to the default string resource. The dialog is built once and
     * then reused; on reuse the message view is updated only when the dialog is hidden, so a
     * message arriving while it is on screen is dropped.
     */
    private void showPasswordDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.password_change_default_message);
        }
        if (passwordDialog == null) {
            passwordDialog = DialogUtils.showSingleButtonDialog(this, null, msg, "更改密码", new DialogUtils.DialogClickListener() {

                @Override
                public void onOKClick(DialogInterface dialog) {
                    // The online config chooses the target: a browser opened on the configured
                    // URL, or the in-app change-password screen.
                    boolean isOpen = OnlineConfig.isChangePasswordWebEnabled();
                    if (isOpen) {
                        String url = OnlineConfig.getChangePasswordUrl();
                        AppFacade.startBrowser(BaseActivity.this, url);
                    } else {
                        AppFacade.showModifyPasswordActivity(BaseActivity.this);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                }
            });
        } else {
            if (!passwordDialog.isShowing()) {
                ((TextView) passwordDialog.findViewById(android.R.id.message)).setText(msg);
                passwordDialog.show();
            }
        }
    }

    /**
     * An empty message shows nothing. A count of exactly 1 uses the single-button notice dialog;
     * any other count, such as 0 or 3, uses the two-button dialog. The title is applied only when
     * a dialog is first built, and reuse updates only the message text.
     */
    public void showNoticeDialog(String title, String message, int count) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (count == 1) {
            if (noticeDialog == null) {
                noticeDialog = DialogUtils.showSingleButtonDialog(this, title, message, "我知道了", new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }
                });
            } else {
                if (!noticeDialog.isShowing()) {
                    ((TextView) noticeDialog.findViewById(android.R.id.message)).setText(message);
                    noticeDialog.show();
                }
            }
        } else {
            if (changePasswordDialog == null) {
                // The cancel button only dismisses, while the confirm button opens the browser or
                // native password screen before dismissing.
                changePasswordDialog = DialogUtils.showDialog(this, title, message, "更改密码", "我知道了", true, new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        boolean isOpen = OnlineConfig.isChangePasswordWebEnabled();
                        if (isOpen) {
                            String url = OnlineConfig.getChangePasswordUrl();
                            AppFacade.startBrowser(BaseActivity.this, url);
                        } else {
                            AppFacade.showModifyPasswordActivity(BaseActivity.this);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                if (!changePasswordDialog.isShowing()) {
                    ((TextView) changePasswordDialog.findViewById(android.R.id.message)).setText(message);
                    changePasswordDialog.show();
                }
            }
        }
    }

    /**
     * Returning false means the handler falls back to its own handleMessage for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * The new intent goes to each registered handler in list order while holding the activity's
     * own lock, so other code that edits the list under the same lock cannot change it mid-loop.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intentListeners != null) {
            synchronized (this) {
                for (IntentHandler intentListener : intentListeners) {
                    intentListener.handleIntent(intent);
                }
            }
        }
    }

    /**
     * Returns null before onCreate and after onDestroy, so callers that register lifecycle
     * listeners must check for null.
     */
    public LifeCycleDispatcher getFrameManager() {
        return lifeCycleDispatcher;
    }

    /**
     * Lets outside code pass a focus change to an existing back button without going through
     * onWindowFocusChanged.
     */
    public void dispatchFocusChange(boolean hasWindowFocus) {
        if (helper != null) {
            helper.onPauseChanged(hasWindowFocus);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public BaseActivity asBaseActivity() {
        return this;
    }

    @Override
    public void onBackAction(boolean userAction) {

    }

    /**
     * Hides this activity's back button when a back-button event arrives; nothing happens if the
     * helper was never built.
     */
    public void onEventMainThread(FloatingBackButton.BackEvent event) {
        if (helper != null) {
            LogUtil.i(FloatingBackButton.tag, getClass().getSimpleName() + " receive dismiss event");
            helper.hide();
        }
    }

    @Override
    public boolean isResumedCompat() {
        return resumedCompat;
    }

    /**
     * The configuration is forwarded so the fold monitor can notice fold-state changes; on
     * non-foldable devices there is no monitor and nothing more happens.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(foldableManager != null) {
            foldableManager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * On devices without a fold monitor the listener is silently not registered.
     */
    @Override
    public void addScreenFoldListener(FoldableHost.ScreenFoldListener listener) {
        if(foldableManager != null) {
            foldableManager.addScreenFoldListener(listener);
        }
    }

    @Override
    public void removeScreenFoldListener(FoldableHost.ScreenFoldListener listener) {
        if(foldableManager != null) {
            foldableManager.removeScreenFoldListener(listener);
        }
    }

    /**
     * Empty hook; it receives fold changes because onCreate registers this activity with its own
     * monitor.
     */
    @Override
    public void onScreenFoldChanged(Config config) {

    }

    /**
     * Subclasses return false to keep the floating back button from being built or shown in this
     * activity.
     */
    protected boolean canUseHelper() {
        return true;
    }

    /**
     * Subclasses return false to keep the overlay from attaching when the window gains focus;
     * detaching in onStop still runs.
     */
    protected boolean shouldRegisterWidget() {
        return true;
    }
}
