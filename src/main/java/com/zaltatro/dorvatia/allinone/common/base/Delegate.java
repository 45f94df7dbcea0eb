/*
 * Base for a UI component bound to an Activity, which tracks its own lifecycle in a few flags and
 * a state number that moves from none to view-attached, data-initialized and destroyed. The
 * constructor records the current screen size in dp, registers the instance with EventBus2 when
 * needsEventBus allows, and only then marks it alive. destroy undoes the registration and marks it
 * dead, and isActivityUnavailable combines that flag with the host activity's state. Hosts call
 * attachView, markInitDataed and destroy in that order and forward configuration, foreground and
 * memory callbacks, which reach empty hooks that subclasses override. Static helpers build
 * Messages taken from the shared Message pool.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class Delegate {
    /**
     * Set true only as the constructor's last step and false in destroy; isActivityUnavailable
     * reports the delegate unavailable whenever it is false. Volatile, so a read on another thread
     * sees the latest write.
     */
    protected volatile boolean alive;
    /**
     * Toggled only by markStopped and markStarted.
     */
    protected volatile boolean stopped;
    protected boolean foreground;
    private boolean detached;
    protected Activity activity;
    protected View view;
    private int lifeState;// 组件的生命周期状态
    /**
     * Cleared by destroy so a destroyed delegate drops its reference to the parent.
     */
    public Delegate parentDelegate;

    public Delegate(Activity activity) {
        alive = false;
        stopped = false;
        foreground = false;
        lifeState = LifeState.none;

        this.activity = activity;
        // A delegate made in an activity's field initializer comes before the activity has its
        // base context (and resources): then the sizes are taken at the first configuration change.
        if (activity != null && activity.getBaseContext() != null) {
            Configuration config = activity.getResources().getConfiguration();
            lastScreenWidthDp = config.screenWidthDp;
            lastScreenHeightDp = config.screenHeightDp;
        }
        // needsEventBus runs here, before a subclass's own field initializers, so an override must
        // not depend on subclass fields. It must also answer the same way in destroy, or
        // registration and unregistration will not pair up.
        if (needsEventBus()) {
            EventBus2.getDefault().register(this);
        }
        alive = true;
    }

    /**
     * 绑定view
     */
    public void attachView(View view) {
        // Sets the state back to initViewed unconditionally, so attaching again after
        // markInitDataed moves it from 2 to 1.
        lifeState = LifeState.initViewed;
        this.view = view;
        detached = false;
    }

    public void markInitDataed() {
        lifeState = LifeState.initDataed;
    }

    @Deprecated
    public void bindView(View view) {
        lifeState = LifeState.initViewed;
        this.view = view;
        detached = false;
    }

    /**
     * lifeState is left as it was, so isViewInitialized still returns true after a detach.
     */
    public void detachView() {
        this.view = null;
        detached = true;
    }

    public boolean isDetached() {
        return detached;
    }

    public void markStopped() {
        stopped = true;
    }

    public void markStarted() {
        stopped = false;
    }

    /**
     * Only marks state and releases registrations; it calls neither onDestroy2 nor detachView.
     */
    public void destroy() {
        lifeState = LifeState.destroy;
        alive = false;
        parentDelegate = null;
        if (needsEventBus()) {
            EventBus2.getDefault().unregister(this);
        }
        AppFacade.devWatch(this);
    }

    /**
     * The hook runs on every call, even when the value is unchanged.
     */
    public void setForeground(boolean value) {
        foreground = value;
        onForegroundChanged(foreground);
    }

    /**
     * Source retention: only the int constants reach the class file, and lifeState compares them
     * as plain numbers.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface LifeState {
        int none = 0;
        int initViewed = 1;
        int initDataed = 2;
        int destroy = 3;
    }

    /**
     * Message.obtain takes a recycled instance from the global pool, so each field not set here
     * keeps its reset default.
     */
    public static Message createMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    /**
     * The obtainMessage overloads only forward to the matching create method.
     */
    public static Message obtainMessage(int what) {
        return createMessage(what);
    }

    public static Message obtainMessage(int what, Object obj) {
        return createMessageWithObject(what, obj);
    }

    public static Message obtainMessage(int what, int arg1, int arg2) {
        return createMessageWithArgs(what, arg1, arg2);
    }

    public static Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return createMessageWithObj(what, arg1, arg2, obj);
    }

    public static Message createMessageWithArgs(int what, int arg1, int arg2) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        return msg;
    }

    public static Message createMessageWithObj(int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return msg;
    }

    public static Message createMessageWithObject(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    /**
     * Falls back to the application's resources when the delegate has no activity.
     */
    public Resources getResources2() {
        return activity != null ? activity.getResources()
                : AppFacade.getApplication().getResources();
    }

    public Activity getActivity7() {
        return activity;
    }

    public Activity getActivity() {
        return getActivity7();
    }

    public Activity getHostActivity() {
        return getActivity7();
    }

    public Context getHostContext() {
        return getContext2();
    }

    public boolean isHostInvalid() {
        return isActivityUnavailable();
    }

    /**
     * Checked in order: no activity, activity finishing, activity destroyed (isDestroyed exists
     * only from API 17, so older devices skip that test), and finally this delegate's own alive
     * flag after destroy.
     */
    public boolean isActivityUnavailable() {
        if (activity == null) {
            return true;
        }

        if (activity.isFinishing()) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }

        return !alive;
    }

    public Context getContext2() {
        return activity;
    }

    public Context getContext() {
        return getContext2();
    }

    public boolean isViewInitialized() {
        // True for every state past none, including destroy.
        return lifeState > LifeState.none;
    }

    public void assertViewInitialized() {
        // Only logs a warning with the current stack trace; execution continues.
        if (!isViewInitialized()) {
            LogUtil.warn("DelegateLifecycleScheduler",
                    "warning assertInitViewedTrue fail, " + Log.getStackTraceString(new Throwable()));
        }
    }

    public void onInitView() {
    }

    public void onInitData() {
    }

    /**
     * Tells onScreenSizeChanged when the new configuration has another screen size than the one
     * seen before (subclasses that override this call super for it).
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        // Example: last 360x640 and newConfig 640x360 after a rotation gives changed true; a
        // configuration change that keeps 360x640 does not call onScreenSizeChanged. If the
        // constructor could not read the sizes, both start at 0 and the first call reports a
        // change.
        boolean changed = (newConfig.screenWidthDp != lastScreenWidthDp || newConfig.screenHeightDp != lastScreenHeightDp);
        lastScreenWidthDp = newConfig.screenWidthDp;
        lastScreenHeightDp = newConfig.screenHeightDp;
        if (changed) {
            onScreenSizeChanged();
        }
    }

    /**
     * Written only by the constructor and onConfigurationChanged; they hold the size seen last, in
     * dp.
     */
    private int lastScreenWidthDp;
    private int lastScreenHeightDp;

    /** The screen size changed (rotation, folding); subclasses lay their views out anew. */
    protected void onScreenSizeChanged() {
    }

    /** The view this delegate works on; subclasses that build their own root return it. */
    protected View getDelegateView() {
        return view;
    }

    public void onForegroundChanged(boolean foregroundOrNot) {
    }

    /** The page of this delegate was selected (true) or left; sourceType says what caused it. */
    protected void onPageStateChanged(boolean selected, int sourceType) {
    }

    public void onDestroy2() {
    }

    public void onEventMainThread(UserStatusEvent event) {
    }

    public void onTimeTick(long serverTime) {
    }

    protected boolean needsEventBus() {
        // Subclasses that need no events return false; the constructor calls this before the
        // subclass is fully initialized.
        return true;
    }

    public void onTrimMemory(int memeoryLevel) {

    }
}
