/*
 * Base delegate for profile page parts: it holds the UserStateCallback host, passes messages on to
 * it, and offers view lookups that subclasses use while binding.
 */
package com.zaltatro.dorvatia.allinone.user.opus;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;

/***
 * 个人作品页面基类
 *
 */
public class ProfileDelegate extends Delegate {
    /**
     * May be null; onMessage checks it, getHost does not.
     */
    protected UserStateCallback host;

    public ProfileDelegate(Activity activity, UserStateCallback host) {
        super(activity);
        this.host = host;
    }

    protected UserStateCallback getHost() {
        return host;
    }

    /** The page's activity (Delegate.getActivity7). */
    public Activity getActivity() {
        return getActivity7();
    }

    /** The page's context (Delegate.getContext2). */
    public Context getContext() {
        return getContext2();
    }

    public void onMessage(Message msg) {
        if(host != null){
            host.handleMessage(msg);
        }
    }

    /**
     * Yields null for a null container instead of throwing.
     */
    public <T extends View> T findView(View container, int id) {
        if (container != null) {
            return container.findViewById(id);
        }
        return null;
    }

    public <T extends View> T findViewAndSetClick(View container, int id, View.OnClickListener click) {
        // Sets the listener without a null check, so a missing container or id throws here.
        T view = findView(container, id);
        view.setOnClickListener(click);
        return view;
    }
}
