/*
 * A base delegate bound either to a plain Activity or to a DynamicsFragment. It keeps volatile
 * alive and paused flags and forwards action commands to the fragment's onAction only while
 * isAlive holds. The delegate counts as alive until markDestroyed, as long as either the
 * fragment's current activity or the stored activity exists and is not finishing. The visibility
 * hooks are empty for subclasses to override.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFragment;
import com.zaltatro.dorvatia.allinone.sdk.main.delegate.DelegateCallback;

public class ActivityDelegate implements DelegateCallback {
    protected Activity activity;
    /**
     * Stays null when built from an Activity, so every dispatchAction overload then does nothing.
     */
    protected DynamicsFragment host = null;
    /**
     * Volatile so that a markDestroyed on one thread is seen by isAlive checks on another.
     */
    protected volatile boolean alive = false;
    protected volatile boolean paused = false;
    protected View view;
    protected boolean enabled = false;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
        alive = true;
    }

    /**
     * The activity is read from the fragment once, here, and stays null if the fragment has none
     * yet; isAlive still looks up the host's current activity on each call.
     */
    public ActivityDelegate(DynamicsFragment fragment) {
        this.host = fragment;
        if (fragment != null) {
            this.activity = fragment.getActivity();
        }
        alive = true;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void resume() {
        this.paused = false;
    }

    public void pause() {
        this.paused = true;
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        resume();
    }

    public void markDestroyed() {
        this.alive = false;
    }

    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public boolean isAlive() {
        if ((host == null || host.getActivity() == null || host.getActivity().isFinishing()) || !alive) {
            if (activity == null || activity.isFinishing() || !alive) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isActive() {
        return isAlive();
    }

    @Override
    public void dispatchAction(int actionCmd, Object obj) {
        if (isAlive() && host != null) {
            host.onAction(actionCmd, obj);
        }
    }

    @Override
    public void dispatchAction(int actionCmd) {
        if (isAlive() && host != null) {
            host.onAction(actionCmd);
        }
    }

    @Override
    public void dispatchAction(int actionCmd, Object obj, int arg1, int arg2) {
        if (isAlive() && host != null) {
            host.onAction(actionCmd, obj, arg1, arg2);
        }
    }

    /**
     * These are empty hooks for subclasses; nothing here calls them.
     */
    public void onVisibilityChanged(boolean show){}

    public void onShow(){}

    public void onHide(){}
}
