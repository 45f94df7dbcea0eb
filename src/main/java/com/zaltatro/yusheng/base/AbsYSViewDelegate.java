/*
 * Base class for view delegates owned by a KuQunChatFragment. Subclasses get lifecycle callbacks
 * that log under their own tag, context and activity lookups, and guards for a torn-down host. An
 * attached flag starts true in the constructor and turns false in onDestroy, and both
 * isFragmentUnusable and isActivityUnusable read it, so work that finishes after destruction can
 * bail out. When isEventBusEnabled returns true, the instance registers with BusRegistry at
 * construction and unregisters from the default EventBus in onDestroy.
 */
package com.zaltatro.yusheng.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

import de.greenrobot.event.EventBus;

public abstract class AbsYSViewDelegate implements IYSViewLifecycle {

    protected final KuQunChatFragment fragment;
    protected View view;

    private boolean attached;

    public AbsYSViewDelegate(KuQunChatFragment fragment) {
        this(fragment, null);
    }

    public AbsYSViewDelegate(KuQunChatFragment fragment, View view) {
        super();
        this.fragment = fragment;
        this.attached = true;

        // This runs inside the base constructor, before a subclass's field initialisers have run,
        // so an override must return a constant and must not read subclass fields.
        if (isEventBusEnabled()) {
            BusRegistry.register2(this.getClass().getClassLoader(), this.getClass().getName(), this);
        }
    }

    @Override
    public void onStart() {
        Log.d(getLogTag(), "onStart");
    }

    @Override
    public void onResume() {
        Log.d(getLogTag(), "onResume");
    }

    @Override
    public void onPause() {
        Log.d(getLogTag(), "onPause");
    }

    @Override
    public void onStop() {
        Log.d(getLogTag(), "onStop");
    }

    @Override
    public void onDestroy() {
        attached = false;

        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setView(View view) {
        this.view = view;
    }

    protected abstract String getLogTag();

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected Context getContext() {
        return fragment == null ? null : fragment.getHostContext();
    }

    protected Activity getActivity() {
        return fragment == null ? null : fragment.getActivity();
    }

    /**
     * Reports true after onDestroy even while the fragment is still attached, because it also
     * checks the attached flag.
     */
    protected boolean isFragmentUnusable() {
        return fragment == null || fragment.isDetached() || !attached;
    }

    protected boolean isActivityUnusable() {
        return fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() || !attached;
    }
}
