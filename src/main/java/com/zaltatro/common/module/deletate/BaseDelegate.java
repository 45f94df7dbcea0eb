package com.zaltatro.common.module.deletate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A part of a page (title bar, tab pager, ...) that works on the page's views. It is bound to its
 * ModuleDelegateFragment at construction or later with attach(); before that it has no views.
 */
public abstract class BaseDelegate {

    protected ModuleDelegateFragment fragment;
    protected Activity activity;
    protected boolean visible;
    protected boolean loaded;

    protected BaseDelegate(ModuleDelegateFragment fragment) {
        attach(fragment);
    }

    /** Binds the delegate to its page (null unbinds it). */
    public void attach(ModuleDelegateFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment != null ? fragment.getActivity() : null;
    }

    public Activity getActivity() {
        if (fragment != null && fragment.getActivity() != null) {
            return fragment.getActivity();
        }
        return activity;
    }

    public Context getContext() {
        if (fragment != null && fragment.getContext() != null) {
            return fragment.getContext();
        }
        return activity;
    }

    /** The view of the page with the id; null while the page has no views. */
    public View findView(int id) {
        if (fragment != null && fragment.getView() != null) {
            return fragment.getView().findViewById(id);
        }
        return activity != null ? activity.findViewById(id) : null;
    }

    /** The page became visible to the user or stopped being visible. */
    public void onVisible(boolean visible) {
        this.visible = visible;
    }

    /** The page is shown for the first time: the delegate may load its data now. */
    public void lazyLoad() {
        loaded = true;
    }
}
