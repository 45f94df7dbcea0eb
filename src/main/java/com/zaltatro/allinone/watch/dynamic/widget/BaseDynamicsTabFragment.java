package com.zaltatro.allinone.watch.dynamic.widget;

import android.os.Handler;

import com.zaltatro.allinone.watch.dynamic.delegate.ActivityDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.DelegateHolder;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;

/**
 * A dynamics list tab. pageVisible follows the page's visibility; on each change the page enters
 * or leaves, and its delegates (kept in the holder of getDelegateHolder) resume or pause with it.
 * onPageResume runs when the fragment resumes while visible. Actions of the delegates come in as
 * messages through handleMessage.
 */
public abstract class BaseDynamicsTabFragment extends BaseFragment implements Handler.Callback {

    protected boolean pageVisible;

    private final DelegateHolder delegateHolder = new DelegateHolder();

    public DelegateHolder getDelegateHolder() {
        return delegateHolder;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible == pageVisible) {
            return;
        }
        pageVisible = visible;
        if (visible) {
            onPageEnter();
        } else {
            onPageLeave();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageVisible) {
            onPageResume();
        }
    }

    public void onPageEnter() {
        for (ActivityDelegate delegate : delegateHolder.getDelegates()) {
            delegate.resume();
        }
    }

    public void onPageLeave() {
        for (ActivityDelegate delegate : delegateHolder.getDelegates()) {
            delegate.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ActivityDelegate delegate : delegateHolder.getDelegates()) {
            delegate.markDestroyed();
        }
    }

    public abstract void onPageResume();

    public abstract void onRefresh();
}
