package com.zaltatro.android.userCenter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of a guest profile panel that a fragment embeds as its header: it inflates the panel's
 * layout, keeps the guest's id and the hosting fragment, and holds the Rx requests of the panel so
 * that release() drops them. After release() isDestroyed() answers true, so callbacks that are
 * not Rx requests can skip touching the views.
 */
public abstract class BaseGuestDialog {
    protected final Context context;
    protected final View pendantView;
    protected long guestId;
    protected DelegateFragment fragment;
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    private boolean destroyed;

    public BaseGuestDialog(Context context, int layoutId, long guestId) {
        this.context = context;
        this.guestId = guestId;
        this.pendantView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public void attachFragment(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public View getContentView() {
        return pendantView;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void release() {
        destroyed = true;
        subscriptions.clear();
    }
}
