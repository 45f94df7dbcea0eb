package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * A delegate that talks to its host through messages: what it sends goes to the host's
 * Handler.Callback, on the main thread; what the host hands back arrives in handleMessage. The
 * static helpers build the messages from the shared pool.
 */
public abstract class MessageUtils extends Delegate {

    protected Handler.Callback callback;
    /** The host's view this delegate works in, as attachView set it. */
    protected View rootView;
    private Handler handler;

    public MessageUtils(Activity activity, Handler.Callback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        rootView = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        rootView = null;
    }

    /** A handler on the main thread, made on first use. */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Hands msg to the host's callback, at once on the main thread, else posted to it. Returns
     * false when there is no host callback or the delegate is no longer alive.
     */
    public boolean sendMessage(final Message msg) {
        if (msg == null || callback == null || !alive) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return callback.handleMessage(msg);
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && alive) {
                    callback.handleMessage(msg);
                }
            }
        });
        return true;
    }

    public boolean sendMessage(int what) {
        return sendMessage(obtainMessage(what));
    }

    public boolean sendMessage(int what, Object obj) {
        return sendMessage(obtainMessage(what, obj));
    }

    /** A message the host passes to this delegate; subclasses handle the ones they know. */
    public void handleMessage(Message msg) {
    }

    public void onResume() {
        markStarted();
        setForeground(true);
    }

    public void onPause() {
        setForeground(false);
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public Context getContext() {
        return getContext2();
    }

    public Resources getResources() {
        return getResources2();
    }

    /** True when the host activity is gone or finishing, or the delegate is destroyed. */
    public boolean isHostInvalid() {
        return isActivityUnavailable();
    }

    @Override
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.destroy();
        callback = null;
    }

    public static Message obtainMessage(int what) {
        return createMessage(what);
    }

    public static Message obtainMessage(int what, Object obj) {
        return createMessageWithObject(what, obj);
    }

    public static Message obtain(int what) {
        return createMessage(what);
    }

    public static Message obtain(int what, Object obj) {
        return createMessageWithObject(what, obj);
    }

    /** A message that carries only its what. */
    public static Message obtainEmptyMessage(int what) {
        return createMessage(what);
    }
}
