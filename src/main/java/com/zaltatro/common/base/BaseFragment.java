package com.zaltatro.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent;
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the framework pages. A page is "shown" (onFragmentResume) while it is resumed, not
 * hidden and visible to the user, and gets onFragmentPause when one of these ends. Pages opened
 * with startFragment stay on the back stack of the host.
 */
public class BaseFragment extends Fragment implements KGLifeCycleEvent {

    /** Argument under which the opener passes the statistics path of the page. */
    public static final String KEY_SOURCE_PATH = "key_source_path";

    public static final int STATE_CREATE = 0;
    public static final int STATE_CREATE_VIEW = 1;
    public static final int STATE_START = 2;
    public static final int STATE_RESUME = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_STOP = 5;
    public static final int STATE_DESTROY_VIEW = 6;
    public static final int STATE_DESTROY = 7;

    private final List<KGLifeCycleObserver> lifeCycleObservers = new CopyOnWriteArrayList<>();
    private boolean fragmentShown;
    private boolean child;
    private boolean dataLoaded;

    @Override
    public void addLifeCycleObserver(KGLifeCycleObserver observer) {
        if (observer != null && !lifeCycleObservers.contains(observer)) {
            lifeCycleObservers.add(observer);
        }
    }

    @Override
    public void removeLifeCycleObserver(KGLifeCycleObserver observer) {
        lifeCycleObservers.remove(observer);
    }

    protected void dispatchLifeCycleState(int state) {
        for (KGLifeCycleObserver observer : lifeCycleObservers) {
            observer.onStateChanged(this, state);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchLifeCycleState(STATE_CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dispatchLifeCycleState(STATE_CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchLifeCycleState(STATE_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLifeCycleState(STATE_RESUME);
        updateShown();
    }

    @Override
    public void onPause() {
        dispatchLifeCycleState(STATE_PAUSE);
        super.onPause();
        updateShown();
    }

    @Override
    public void onStop() {
        dispatchLifeCycleState(STATE_STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        dispatchLifeCycleState(STATE_DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        dispatchLifeCycleState(STATE_DESTROY);
        lifeCycleObservers.clear();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    private void updateShown() {
        boolean shown = isResumed() && !isHidden() && getUserVisibleHint();
        if (shown == fragmentShown) {
            return;
        }
        fragmentShown = shown;
        if (shown) {
            onFragmentResume();
        } else {
            onFragmentPause();
        }
    }

    /** The page became visible to the user. */
    public void onFragmentResume() {
    }

    /** The page stopped being visible to the user. */
    public void onFragmentPause() {
    }

    public boolean isFragmentShown() {
        return fragmentShown;
    }

    /** New arguments for a page that is already open (opened again with another bundle). */
    public void onNewBundle(Bundle bundle) {
        if (bundle != null && !isStateSaved()) {
            setArguments(bundle);
        }
    }

    /**
     * True while the page is attached to a running activity and not being removed.
     */
    public boolean isAlive() {
        Activity activity = getActivity();
        return isAdded() && !isDetached() && !isRemoving() && activity != null && !activity.isFinishing();
    }

    /**
     * True while the page is on screen: the group module's callers ask it before they touch the
     * page, and drop a late reply or a dialog once it is false.
     */
    public boolean isDialogShowing() {
        return isAlive();
    }

    public void showToast(CharSequence text) {
        Context context = getActivity();
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Marks the page as a child page that another page hosts (in a pager or a container). */
    public void markAsChild() {
        child = true;
    }

    public boolean isChild() {
        return child;
    }

    /** Whether loadData already ran for this page. */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /** Lazy load of the page's data, run when a pager selects the page; subclasses load here. */
    public void loadData() {
        dataLoaded = true;
    }

    /** The statistics path of the page: the one its opener passed, else its parent page's. */
    public String getSourcePath() {
        Bundle args = getArguments();
        String path = args != null ? args.getString(KEY_SOURCE_PATH) : null;
        if (path == null) {
            Fragment parent = getParentFragment();
            path = parent instanceof BaseFragment ? ((BaseFragment) parent).getSourcePath() : "";
        }
        return path;
    }

    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(fragmentClass, args, false);
    }

    /**
     * Opens the page over the host's content; it stays on the back stack so that back returns
     * here.
     */
    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean animated) {
        FragmentActivity host = getActivity();
        if (host == null || !isAlive()) {
            return;
        }
        FragmentManager manager = host.getSupportFragmentManager();
        Fragment page = manager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
        page.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(android.R.id.content, page, fragmentClass.getName())
                .addToBackStack(fragmentClass.getName())
                .commitAllowingStateLoss();
    }

    /**
     * Opens the page in place of {@code replaced}: that page leaves the host and the new one takes
     * its container.
     */
    public void replaceFragment(BaseFragment replaced, Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentActivity host = getActivity();
        if (host == null || !isAlive()) {
            return;
        }
        if (replaced == null || !replaced.isAdded()) {
            startFragment(fragmentClass, args);
            return;
        }
        FragmentManager manager = replaced.getParentFragmentManager();
        Fragment page = manager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
        page.setArguments(args);
        int containerId = replaced.getId() != 0 ? replaced.getId() : android.R.id.content;
        manager.beginTransaction()
                .remove(replaced)
                .add(containerId, page, fragmentClass.getName())
                .addToBackStack(fragmentClass.getName())
                .commitAllowingStateLoss();
    }

    /**
     * Closes the page: a child page closes the page that hosts it; a page opened with
     * startFragment leaves the back stack; otherwise its activity finishes.
     */
    public void finishSelf() {
        Fragment parent = getParentFragment();
        if (child && parent instanceof BaseFragment) {
            ((BaseFragment) parent).finishSelf();
            return;
        }
        FragmentActivity host = getActivity();
        if (host == null) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0 && getTag() != null) {
            manager.popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            host.finish();
        }
    }

    /**
     * The slide controller this page sits in: the nearest parent fragment that is one, else the
     * activity when it is one; null when there is none.
     */
    public SlideController getSlideController() {
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof SlideController) {
                return (SlideController) parent;
            }
            parent = parent.getParentFragment();
        }
        Activity activity = getActivity();
        return activity instanceof SlideController ? (SlideController) activity : null;
    }

    /**
     * The outermost fragment that holds this page; the page itself when it is not nested.
     */
    public Fragment getContainerFragment() {
        Fragment fragment = this;
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment;
    }
}
