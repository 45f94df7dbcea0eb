package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * Fragment base that hosts delegates. Delegates added with addDelegate follow the fragment's
 * lifecycle (resume, pause, stop, configuration change, destroy) and receive the messages the
 * fragment dispatches. It also tracks whether the host has gone to the background (between onStop
 * and the next onStart) and whether the fragment is detached.
 */
public class BaseFragment2 extends BaseFragment {

    /** True from onStop until the next onStart. */
    protected boolean inBackground;
    /** True before the first attach and after detach. */
    protected boolean detached = true;
    private DelegateManager delegateManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        inBackground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegateManager != null) {
            delegateManager.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegateManager != null) {
            delegateManager.dispatchPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        inBackground = true;
        if (delegateManager != null) {
            delegateManager.dispatchStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegateManager != null) {
            delegateManager.dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        if (delegateManager != null) {
            delegateManager.dispatchDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    public DelegateManager getDelegateManager() {
        if (delegateManager == null) {
            delegateManager = new DelegateManager();
        }
        return delegateManager;
    }

    public void addDelegate(Delegate delegate) {
        getDelegateManager().addDelegate(delegate);
    }

    public List<Delegate> getAttachedDelegates() {
        return getDelegateManager().getDelegates();
    }

    public Message createMessage(int what) {
        return Delegate.createMessage(what);
    }

    /** Hands the message to each added delegate that handles messages, in the order added. */
    public void dispatchMessage(Message msg) {
        if (msg == null || delegateManager == null) {
            return;
        }
        List<Delegate> delegates = delegateManager.getDelegates();
        for (int i = 0; i < delegates.size(); i++) {
            Delegate delegate = delegates.get(i);
            if (delegate instanceof Handler.Callback) {
                ((Handler.Callback) delegate).handleMessage(msg);
            }
        }
    }

    /**
     * Message hook for subclasses that handle messages themselves; the base handles none, so it
     * answers false.
     */
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** The fragment is gone or its host is finishing. */
    public boolean isPageDestroyed() {
        return isHostInvalid();
    }

    public boolean isHostFinishing() {
        return isHostInvalid();
    }

    public boolean isActivityFinished() {
        return isHostInvalid();
    }

    public boolean isDetachedOrFinishing() {
        return isHostInvalid();
    }

    public boolean isPageHidden() {
        return mIsHidden;
    }

    public Context getAttachedContext() {
        return hostContext;
    }

    /** Whether the page is attached and its view is built; pages that track their view override this. */
    public boolean isViewAlive() {
        return !detached && getView() != null;
    }

    public <T extends View> T findViewIn(View parent, int id) {
        return findView(parent, id);
    }

    /** Finds the view and sets the click listener on it when found. */
    public <T extends View> T findViewInAndBindClick(View parent, int id, View.OnClickListener listener) {
        T view = findView(parent, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /** The tag FragmentPagerAdapter gives the page with the given id in the pager with viewId. */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
