/*
 * Base for live-room media pages. It holds the hosting LiveRoomContextWrapper and its activity,
 * registers the page on EventBus2 in the constructor when needsEventBus is true, and unregisters
 * it in release under the same check. onShow marks the page attached and then calls the onVisible
 * hook. isHostGone combines the activity's state with the registered flag to tell whether the page
 * can still act. The static obtainMessage helpers build pooled Messages that dispatchMessage
 * forwards to the host.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.base.StateListener;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

public abstract class BaseMediaPage extends BaseMediaDelegate implements StateListener {
    private boolean attached;
    public Activity activity;
    public LiveRoomContextWrapper host;
    protected View contentView;
    private boolean dirty;

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public BaseMediaPage(LiveRoomContextWrapper liveRoomContextWrapper) {
        this.host = liveRoomContextWrapper;
        this.activity = liveRoomContextWrapper.activity;
        // needsEventBus is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialised and must not rely on them.
        registerBus();
        registered = true;
    }

    private void registerBus() {
        if (needsEventBus()) EventBus2.getDefault().register(this);
    }

    public void setContentView(View v) {
        this.contentView = v;
        // Supplying a view resets the dirty flag.
        this.dirty = false;
    }

    public boolean isHostGone() {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so older devices rely on the finishing
        // check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return true;
            }
        }
        // With a live activity, the result depends only on registered, which the constructor sets
        // to true.
        return !registered;
    }

    public static Message obtainMessage(int what) {
        // Message.obtain draws from the global pool; fields not set here keep the reset values the
        // pool gives.
        Message m = Message.obtain();
        m.what = what;
        return m;
    }

    public static Message obtainMessage(int what, int arg1, int arg2) {
        Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        return m;
    }

    public static Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        m.obj = obj;
        return m;
    }

    public static Message obtainMessage(int i, Object obj) {
        Message m = Message.obtain();
        m.what = i;
        m.obj = obj;
        return m;
    }


    protected void setupWindow() {
        AppFacade.startLogin(getActivity());
    }

    @Override
    public void onShow() {
        setAttached(true);
        onVisible();
    }

    public void onVisible() {
    }

    protected abstract boolean needsEventBus();

    protected void dispatchMessage(Message m) {
        // Without a host the message is silently dropped.
        if (host != null) {
            host.dispatchMessage(m);
        }
    }

    public abstract void onLoad();

    public abstract boolean isReady();

    protected <T extends View> T findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public void onEventMainThread(UserStatusEvent event) {
    }

    @Override
    public void release() {
        super.release();
        // Unregisters under the same needsEventBus check the constructor used, so the hook must
        // return the same value both times.
        if (needsEventBus()) EventBus2.getDefault().unregister(this);
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public void onStateChanged(boolean enabled) {

    }

    public void handleCode(int code) {
    }
}
