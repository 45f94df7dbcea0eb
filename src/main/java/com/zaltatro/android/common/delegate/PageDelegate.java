package com.zaltatro.android.common.delegate;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The page's place among the pages of its activity. A page bound to a slide target is a step on
 * the way to that page (the pre-live form before the room): once a page of the target class opens
 * over it, the page takes itself out, so leaving the target does not lead back to it.
 */
public class PageDelegate extends BaseDelegate {

    private FragmentManager manager;
    private FragmentManager.FragmentLifecycleCallbacks callbacks;

    public PageDelegate(DelegateFragment fragment) {
        super(fragment);
    }

    public void bindSlideTarget(final Class<? extends Fragment> targetClass) {
        FragmentActivity host = fragment.getActivity();
        if (host == null || targetClass == null) {
            return;
        }
        unbind();
        manager = host.getSupportFragmentManager();
        callbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (targetClass.isInstance(f) && f != fragment) {
                    unbind();
                    if (fragment.isAdded() && !fragment.isRemoving()) {
                        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (f == fragment) {
                    unbind();
                }
            }
        };
        manager.registerFragmentLifecycleCallbacks(callbacks, false);
    }

    private void unbind() {
        if (manager != null && callbacks != null) {
            manager.unregisterFragmentLifecycleCallbacks(callbacks);
        }
        manager = null;
        callbacks = null;
    }
}
