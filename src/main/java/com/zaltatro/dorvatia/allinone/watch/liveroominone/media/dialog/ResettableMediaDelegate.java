package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * Base of the delegates a live room creates. It keeps the room host in {@link #media} and passes
 * the messages it sends to that host; the room calls {@link #onReset()} and {@link #onViewReset()}
 * when the viewer moves to another room, so a delegate can drop what belongs to the old one.
 */
public class ResettableMediaDelegate extends Delegate implements LiveRoomModeListener {
    protected LiveRoomHost media;
    /** The activity of the room, as the room's delegates name it. */
    protected Activity mActivity;
    private FoldableHost.ScreenFoldListener foldListener;
    /** The id of the room the delegate was queued for (the room's LifecycleScheduler sets it). */
    private long scheduledRoomId;

    public ResettableMediaDelegate(Activity activity, LiveRoomHost host) {
        super(activity);
        this.media = host;
        this.mActivity = activity;
    }

    /** Records the id of the room the delegate is queued for. */
    public void setDelayMs(long roomId) {
        this.scheduledRoomId = roomId;
    }

    /** The id of the room the delegate was queued for; 0 before any scheduling. */
    public long getDelayMs() {
        return scheduledRoomId;
    }

    public void setMedia(LiveRoomHost host) {
        this.media = host;
    }

    public LiveRoomHost getMedia() {
        return media;
    }

    /** The room host, as the room's delegates name it. */
    public LiveRoomHost getLiveRoom() {
        return media;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public Context getHostContext() {
        return activity;
    }

    public Resources getResources() {
        return activity == null ? null : activity.getResources();
    }

    public Resources getHostResources() {
        return getResources();
    }

    public boolean isActivityFinished() {
        return activity == null || activity.isFinishing();
    }

    /** Another name of isActivityUnavailable: the host activity is gone or going. */
    public boolean isHostDestroyed() {
        return isActivityUnavailable();
    }

    /**
     * True once the room host is gone or the activity can no longer show anything.
     */
    public boolean isHostInvalid() {
        return media == null || isActivityUnavailable();
    }

    /**
     * Whether the delegate releases what it holds when the room trims memory; subclasses that do
     * answer true.
     */
    protected boolean isMemoryManaged() {
        return false;
    }

    /**
     * Hands the message to the room host, which dispatches it to the room.
     */
    public void sendMessage(Message message) {
        if (media != null && message != null) {
            media.handleMessage(message);
        }
    }

    protected void forwardMessage(Message message) {
        sendMessage(message);
    }

    protected void sendDelegateMessage(Message message) {
        sendMessage(message);
    }

    public static Message obtainMessage(int what) {
        return Delegate.createMessage(what);
    }

    public static Message obtainMessage(int what, Object obj) {
        return Delegate.createMessageWithObject(what, obj);
    }

    public static Message obtainMessage(int what, int arg1, int arg2) {
        return Delegate.createMessageWithArgs(what, arg1, arg2);
    }

    public static Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return Delegate.createMessageWithObj(what, arg1, arg2, obj);
    }

    public static Message createMessage(int what) {
        return Delegate.createMessage(what);
    }

    public static Message createMessageWithArgs(int what, int arg1, int arg2) {
        return Delegate.createMessageWithArgs(what, arg1, arg2);
    }

    public static Message createMessageWithObj(int what, int arg1, int arg2, Object obj) {
        return Delegate.createMessageWithObj(what, arg1, arg2, obj);
    }

    public static Message createMessageWithObject(int what, Object obj) {
        return Delegate.createMessageWithObject(what, obj);
    }

    /**
     * The view this delegate was bound to.
     */
    protected View getRootView2() {
        return view;
    }

    /**
     * The room brings its panels back (e.g. the gift panel closed): the delegate's view is shown
     * again. Delegates with other views to fade override this.
     */
    public void fadeIn() {
        View root = getRootView2();
        if (root != null) {
            root.setAlpha(1f);
        }
    }

    /**
     * The room fades its panels out (e.g. the gift panel opens): the delegate's view goes
     * transparent while staying in place.
     */
    public void fadeOut() {
        View root = getRootView2();
        if (root != null) {
            root.setAlpha(0f);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    protected void hideKeyboard() {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The room the delegate serves is known (its id); delegates that listen to the room's socket
     * override it to register for that room.
     */
    public void bindRoomId(long roomId) {
    }

    /**
     * Called when the room is left for another one; the view stays bound.
     */
    public void onReset() {
    }

    /**
     * Called when the room view is rebuilt for another room.
     */
    public void onViewReset() {
    }

    /**
     * A state of the room passed down to the delegates that follow it (what true means is set by
     * the caller: landscape, started, in the foreground, ...); those that react override this.
     */
    public void onStateChanged(boolean state) {
    }

    /**
     * Every room delegate hears mode changes; those that react override this.
     */
    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
    }

    protected boolean shouldRegisterFold() {
        return false;
    }

    /**
     * A delegate that asks for it hears fold changes from the time its view is attached until it
     * is destroyed.
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (foldListener == null && shouldRegisterFold()) {
            foldListener = new FoldableHost.ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    onFoldChanged();
                }
            };
            FoldableListenerHelper.registerScreenFoldListener(activity, foldListener);
        }
    }

    @Override
    public void destroy() {
        if (foldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(activity, foldListener);
            foldListener = null;
        }
        super.destroy();
    }

    protected void onFoldChanged() {
    }

    /**
     * Closes what the delegate shows (its dialog, tab or window); the delegates that show one
     * override it. A delegate that shows nothing of its own has nothing to close.
     */
    public void dismiss() {
    }
}
