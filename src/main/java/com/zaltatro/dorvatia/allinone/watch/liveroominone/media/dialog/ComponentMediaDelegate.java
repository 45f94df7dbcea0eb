package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A room delegate that sets itself up once its view is attached: {@link #onViewReady(View)} gets
 * that view. Delegates it adds with {@link #addDelegate(Delegate)} are its children: they follow
 * its view and its lifecycle.
 */
public abstract class ComponentMediaDelegate extends ResettableMediaDelegate {
    private final List<Delegate> childDelegates = new ArrayList<>();
    private DelegateManager delegateManager;

    public ComponentMediaDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    public void addDelegate(Delegate delegate) {
        if (delegate == null || childDelegates.contains(delegate)) {
            return;
        }
        delegate.parentDelegate = this;
        childDelegates.add(delegate);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        for (Delegate child : new ArrayList<>(childDelegates)) {
            child.attachView(view);
        }
        onViewReady(view);
    }

    @Override
    public void markInitDataed() {
        super.markInitDataed();
        for (Delegate child : new ArrayList<>(childDelegates)) {
            child.markInitDataed();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        for (Delegate child : new ArrayList<>(childDelegates)) {
            child.detachView();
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

    @Override
    public void destroy() {
        super.destroy();
        releaseDelegates();
    }

    /**
     * The manager the component's pages add their own sub-delegates to (made on first use); it is
     * released with the children.
     */
    public DelegateManager getDelegateManager() {
        if (delegateManager == null) {
            delegateManager = new DelegateManager();
        }
        return delegateManager;
    }

    /** Destroys the child delegates and the manager's delegates, and forgets them. */
    public void releaseDelegates() {
        for (Delegate child : new ArrayList<>(childDelegates)) {
            child.destroy();
        }
        childDelegates.clear();
        if (delegateManager != null) {
            delegateManager.dispatchDestroy();
            delegateManager.clearDelegates();
        }
    }

    public abstract void onViewReady(View view);
}
