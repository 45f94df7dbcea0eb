/*
 * Base class for a page's delegate that routes main-thread messages back to itself and keeps the
 * page's index and active flag. The constructor creates a WeakHandler on the main looper, so
 * messages sent through handler are delivered on the main thread to onMessage, which subclasses
 * override; the default returns false. The handler holds the delegate only weakly, so a queued
 * message does not keep a discarded delegate alive. The lifecycle overrides pass through to
 * Delegate and log the page index.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;

import java.lang.ref.WeakReference;

/**
 * 页面Delegate：继承自Delegate的子类
 */

public class PageDelegate extends Delegate {
    public static final String TAG = PageDelegate.class.getName();

    /**
     * Reaches its delegate through a WeakReference, so pending messages don't pin the delegate in
     * memory.
     */
    public static class WeakHandler extends Handler {
        private final WeakReference<PageDelegate> delegateRef;

        public WeakHandler(PageDelegate delegate, Looper looper) {
            super(looper);
            this.delegateRef = new WeakReference<PageDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the delegate has been collected, in which case the message is discarded
            // without any handling.
            PageDelegate delegate = delegateRef.get();
            if (null != delegate) {
                delegate.onMessage(msg);
            }
        }
    }

    protected final int MSG_99 = 99;
    protected final int MSG_100 = 100;
    public final int MSG_101 = 101;
    protected final int MSG_102 = 102;
    protected final int MSG_103 = 103;
    protected final int MSG_104 = 104;
    protected final int MSG_105 = 105;
    protected final int MSG_106 = 106;
    protected final int MSG_107 = 107;
    protected WeakHandler handler;
    protected int pageIndex;
    /**
     * volatile so a value written by setActive on one thread is seen by reads on another.
     */
    protected volatile boolean active = false;

    public PageDelegate(Activity activity) {
        super(activity);
        handler = new WeakHandler(this, Looper.getMainLooper());
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void markStarted() {
        super.markStarted();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        AppLog.debug(TAG, "onPause  mPageIndex -> " + pageIndex);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        AppLog.debug(TAG, "onStop  mPageIndex -> " + pageIndex);
    }

    @Override
    public void destroy() {
        super.destroy();
        AppLog.debug(TAG, "onDestroy  mPageIndex -> " + pageIndex);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean onMessage(Message msg) {
        return false;
    }
}
