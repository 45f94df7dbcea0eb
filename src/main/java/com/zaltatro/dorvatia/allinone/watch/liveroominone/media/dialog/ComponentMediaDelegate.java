package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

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
        for (Delegate child : new ArrayList<>(childDelegates)) {
            child.destroy();
        }
        childDelegates.clear();
    }

    public abstract void onViewReady(View view);
}
