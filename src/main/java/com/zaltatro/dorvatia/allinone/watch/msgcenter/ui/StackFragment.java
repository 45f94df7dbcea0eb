package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;

/**
 * A fragment that lives in a stack inside a container. Back and close requests go up to the parent
 * StackHost when this fragment cannot handle them itself.
 */
public abstract class StackFragment extends BaseFragment implements StackHost {

    private int containerId;
    protected DelegateManager lifecycleDelegate;
    private boolean inMainTab;
    private int tabSource;


    /**
     * Created lazily. Lifecycle events that happen before the first call are not replayed to it.
     */
    @Override
    public DelegateManager getDelegateManager() {
        if (lifecycleDelegate == null) {
            lifecycleDelegate = new DelegateManager();
        }
        return lifecycleDelegate;
    }

    private void putContainerId(int containerId, StackFragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        bundle.putInt("fragmentation_arg_container", containerId);
    }

    /**
     * Uses the manager that holds this fragment, so toFragment becomes a sibling. Does nothing
     * when not attached.
     */
    public void startChildFragment(StackFragment fromFragment, StackFragment toFragment, String tag) {
        if (getFragmentManager() != null) {
            performTransaction(getFragmentManager(), fromFragment, toFragment, tag);
        }
    }


    public void performTransaction(FragmentManager manager, StackFragment fromFragment,
                                   StackFragment toFragment, String tag) {

        FragmentTransaction transaction = manager.beginTransaction();
        if (fromFragment != null && toFragment != null) {
            putContainerId(fromFragment.getContainerId(), toFragment);
        }

        if (fromFragment == null) {
            Bundle bundle = toFragment.getArguments();
            if (bundle != null && bundle.containsKey("fragmentation_arg_container")) {
                if (!toFragment.isAdded()) {
                    transaction.add(bundle.getInt("fragmentation_arg_container"), toFragment, tag);
                }
            }
        } else {
            transaction.setCustomAnimations(
                    AppResources.ResourceIds.Anim.fragment_enter,
                    AppResources.ResourceIds.Anim.fragment_exit,
                    AppResources.ResourceIds.Anim.fragment_pop_enter,
                    AppResources.ResourceIds.Anim.fragment_pop_exit);

            // Added into this fragment's own container id, not the one copied into toFragment's
            // arguments.
            if (toFragment != null && !toFragment.isAdded()) {
                transaction.add(getContainerId(), toFragment, tag);
            }

            if (fromFragment.getTag() != null) {
                if (fromFragment.isAdded()) {
                    transaction.hide(fromFragment);
                }
            }
        }

        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }


    public int getContainerId() {
        return containerId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            containerId = bundle.getInt("fragmentation_arg_container");
        }

        if (savedInstanceState != null) {
            if (containerId == 0) {
                containerId = savedInstanceState.getInt("fragmentation_arg_container");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fragmentation_arg_container", containerId);
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }


    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.dispatchStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.dispatchPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.dispatchStop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.clearDelegates();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.dispatchDestroy();
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);
        if (lifecycleDelegate != null) {
            lifecycleDelegate.dispatchVisibility(visibility == android.view.View.VISIBLE);
        }
    }

    /**
     * An intercepted back press counts as consumed here. The last child entry is kept, and the
     * request then goes to the parent host; returns false when there is none.
     */
    @Override
    public boolean handleBackPressed() {
        if (shouldInterceptBack()) {
            return true;
        }
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChildBackStack();
            return true;
        }
        if (getParentHost() != null) {
            return getParentHost().handleBackPressed();
        }
        return false;
    }

    /**
     * Does nothing when there is no StackHost parent.
     */
    @Override
    public void closePage() {
        if (getParentHost() != null) {
            getParentHost().closePage();
        }
    }

    /**
     * The stack went out of sight: the page is hidden.
     */
    @Override
    public void onStackPause() {
        onPageHide();
    }

    @Override
    public void onStackResume() {
        onPageShow();
    }

    @Override
    public void pauseChildren() {
        onStackPause();
    }

    @Override
    public void resumeChildren() {
        onStackResume();
    }

    /**
     * True once the main frame hands this page its tab events, that is while the page is one of
     * the main frame's tabs rather than a page opened on its own.
     */
    public boolean isInMainTab() {
        return inMainTab;
    }

    /** The source the main frame's tab was last opened from. */
    public int getTabSource() {
        return tabSource;
    }

    /**
     * The main frame's tab holding this page gained or lost the focus: the stack and its child
     * pages are shown or hidden with it.
     */
    public void onTabFocusChange(boolean isInTab) {
        inMainTab = true;
        if (isInTab) {
            onStackResume();
        } else {
            onStackPause();
        }
        onParentVisibilityChanged(isInTab);
    }

    /**
     * The tab was selected again: the stack goes back to its first page.
     */
    public void onTabReset() {
        inMainTab = true;
        if (!isAdded() || isStateSaved()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        while (manager.getBackStackEntryCount() > 1) {
            manager.popBackStackImmediate();
        }
    }

    /**
     * The main frame lets go of the tab: the stack is hidden.
     */
    public void onTabRelease() {
        onStackPause();
    }

    public void onTabSourceChanged(int source) {
        inMainTab = true;
        tabSource = source;
    }

    public StackHost getParentHost() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof StackHost) {
            return (StackHost) fragment;
        }
        return null;
    }

    /**
     * The parent page was shown or hidden; the stack pages inside this one hear it too.
     */
    public void onParentVisibilityChanged(boolean visible) {
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof StackFragment) {
                ((StackFragment) child).onParentVisibilityChanged(visible);
            }
        }
    }

    /**
     * Leaves this page: the parent host takes one step back.
     */
    public void goBack() {
        if (getParentHost() != null) {
            getParentHost().handleBackPressed();
        }
    }

    public void popChildBackStack() {
        popBackStack(getChildFragmentManager());
    }

    /**
     * popBackStackImmediate runs synchronously and throws if the manager's state is already saved.
     */
    void popBackStack(FragmentManager manager) {
        if (null == manager) {
            return;
        }
        int backStackCount = manager.getBackStackEntryCount(); // 获取回退栈中fragment的数量
        if (backStackCount > 0) { // 大于0才出栈处理
            manager.popBackStackImmediate(); // 立即出栈顶部的fragment
        }
    }


    public boolean shouldInterceptBack() {
        return false;
    }

}
