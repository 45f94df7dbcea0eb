/*
 * Gives a page part the views, activity and context of its DelegateFragment, looked up through the
 * fragment at each call and null when there is none.
 */
package com.zaltatro.android.common.delegate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;

/**
 * A part of a DelegateFragment page that works on the fragment's views.
 */
public abstract class BaseDelegate {

    protected final DelegateFragment fragment;
    /**
     * Set only when the fragment's activity at construction is a BaseActivity; otherwise it stays
     * null and is not set later.
     */
    protected BaseActivity activity;

    public BaseDelegate(DelegateFragment fragment) {
        this.fragment = fragment;
        Activity host = fragment != null ? fragment.getActivity() : null;
        if (host instanceof BaseActivity) {
            this.activity = (BaseActivity) host;
        }
    }

    public View findViewById(int id) {
        return fragment != null ? fragment.findViewById(id) : null;
    }

    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : null;
    }

    public Context getContext() {
        return fragment != null ? fragment.getHostContext() : null;
    }
}
