package com.zaltatro.page.framework.delegate;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.page.fragment.FrameworkFragmentBase;
import com.zaltatro.page.framework.KGFragmentActivity;
import com.zaltatro.page.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the stack of framework fragments of one activity in a container view: a started fragment
 * goes on top (the one below is hidden when persistent, else removed), and the page lifecycle is
 * driven through the dispatcher. The state of a removed keep-alive fragment is kept under its class
 * name, for the next fragment of that class to restore.
 */
public class FragmentDelegate {

    private final KGFragmentActivity activity;
    private final int containerId;
    private final FragmentLifecycleDispatcher dispatcher = new FragmentLifecycleDispatcher();
    private final ArrayList<FrameworkFragmentBase> stack = new ArrayList<>();
    private final Map<String, Bundle> savedStates = new HashMap<>();
    private final Set<FrameworkFragmentBase> keepAliveFragments = new HashSet<>();

    public FragmentDelegate(KGFragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public KGFragmentActivity getActivity() {
        return activity;
    }

    public Bundle getSavedState(String fragmentName) {
        return savedStates.get(fragmentName);
    }

    /**
     * Puts fragment (or a new fragment of fragmentClass) on top. persistent: the one below stays
     * (hidden) instead of being removed; restorable: the fragment keeps its state across removal.
     * resumeAfterPause and resumeOnRestart concern how the one below comes back, which this stack
     * (it only pushes) does not do.
     */
    public void startFragment(FrameworkFragmentBase fragment, Class<? extends Fragment> fragmentClass, Bundle arguments,
                              boolean persistent, boolean restorable, boolean resumeAfterPause, boolean resumeOnRestart) {
        if (fragment == null) {
            if (fragmentClass == null || !FrameworkFragmentBase.class.isAssignableFrom(fragmentClass)) {
                return;
            }
            try {
                fragment = (FrameworkFragmentBase) fragmentClass.newInstance();
            } catch (Exception e) {
                if (LogUtil.isEnabled()) {
                    LogUtil.error("FragmentDelegate", "cannot create " + fragmentClass.getName() + ": " + e);
                }
                return;
            }
        }
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        fragment.setDelegate(this);
        fragment.setKeepAlive(restorable);
        if (restorable) {
            keepAliveFragments.add(fragment);
        } else {
            keepAliveFragments.remove(fragment);
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        FrameworkFragmentBase top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) {
            dispatcher.dispatchPause(top);
            if (persistent) {
                transaction.hide(top);
            } else {
                if (keepAliveFragments.remove(top)) {
                    saveStateOf(top);
                }
                transaction.remove(top);
                stack.remove(top);
            }
        }
        transaction.add(containerId, fragment);
        transaction.commitAllowingStateLoss();
        stack.add(fragment);
        fragment.requestFirstStart();
    }

    /** Shows fragment (or hides it) in the container, adding it first when it is not there. */
    public void attachFragment(FrameworkFragmentBase fragment, boolean show) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            fragment.setDelegate(this);
            transaction.add(containerId, fragment);
            if (!stack.contains(fragment)) {
                stack.add(fragment);
            }
        }
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Runs the lifecycle steps waiting in the dispatcher. */
    public void clearPending() {
        dispatcher.runPendingActions();
    }

    private void saveStateOf(FrameworkFragmentBase fragment) {
        if (fragment.isAdded()) {
            Bundle state = new Bundle();
            fragment.onSaveInstanceState(state);
            savedStates.put(fragment.getClass().getName(), state);
        }
    }
}
