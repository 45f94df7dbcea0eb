package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.BaseFoldableDialogFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.sdk.common.listener.KeyboardChangeListener;

import java.util.List;

/**
 * 代理版DialogFragment
 */
public abstract class StackDialogFragment extends BaseFoldableDialogFragment implements KeyboardChangeListener, StackHost {
    private int containerId;

    /**
     * Creates the arguments bundle if it is missing; onCreate reads the id back from it.
     */
    private void putContainerId(int containerId, StackFragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        bundle.putInt("fragmentation_arg_container", containerId);
    }

    public void startFragment(FragmentManager manager, int containerId, StackFragment fragment) {
        putContainerId(containerId, fragment);
        performTransaction(manager, null, fragment, fragment.getClass().getName());
    }

    /**
     * With no fromFragment, toFragment is added only if its arguments already carry a container
     * id. With a fromFragment, toFragment goes into this fragment's container, and fromFragment is
     * hidden rather than removed so its state survives. A back-stack entry is always added.
     * commitAllowingStateLoss avoids a crash after onSaveInstanceState, but the change can then be
     * lost.
     */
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

            if (toFragment != null && !toFragment.isAdded()) {
                transaction.add(getContainerId(), toFragment, tag);
            }
            // Only tagged fragments are hidden.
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
            // Saved state is consulted only when the arguments gave 0.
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

    public void onPanelExpanded() {

    }

    public void onPanelCollapsed() {

    }

    /**
     * With more than one child entry the top one is popped; the last entry is never popped, and
     * the dialog closes instead.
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
        closePage();
        return false;
    }

    @Override
    public void closePage() {
        // Dismissal errors are swallowed so closing never throws.
        try {
            dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    public boolean shouldInterceptBack() {
        return false;
    }


    /**
     * Errors from show are swallowed, so the dialog can silently fail to appear.
     */
    @Override
    public void show(FragmentManager manager, String host) {
        try {
            super.show(manager, host);
        } catch (Exception e) {
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void popBackStack(FragmentManager manager) {
        if (null == manager) {
            return;
        }
        int backStackCount = manager.getBackStackEntryCount(); // 获取回退栈中fragment的数量
        if (backStackCount > 0) { // 大于0才出栈处理
            manager.popBackStackImmediate(); //立即出栈顶部的fragment
        }
    }

    @Override
    public void onKeyboardChanged(boolean open, int height) {

    }

    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new BackKeyListener());
        return dialog;
    }

    /**
     * The external listener runs after the superclass has handled the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Acts on ACTION_UP only after this dialog saw the matching ACTION_DOWN, so a back press that
     * began before the dialog appeared does not close it.
     */
    public class BackKeyListener implements Dialog.OnKeyListener {
        boolean pressed = false;

        @Override
        public boolean onKey(DialogInterface dialogInter, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    pressed = true;
                    return true;
                } else if (action == KeyEvent.ACTION_UP && pressed) {
                    pressed = false;
                    // Returning false after closePage lets default key handling go on.
                    return handleBackPressed();
                }
            }
            return false;
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    /**
     * May stay null; lifecycle dispatch is then skipped. Each dispatch runs after the super call.
     */
    protected DelegateManager delegate;


    @Override
    public void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.dispatchStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.dispatchPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.dispatchStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.dispatchDestroy();
        }
    }


    /**
     * Passes the pause to every child page of the stack.
     */
    @Override
    public void pauseChildren() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof StackHost) {
                ((StackHost) fragment).pauseChildren();
            }
        }
    }

    @Override
    public void resumeChildren() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof StackHost) {
                ((StackHost) fragment).resumeChildren();
            }
        }
    }

    @Override
    public void onStackPause() {
        pauseChildren();
    }

    @Override
    public void onStackResume() {
        resumeChildren();
    }

    public void popChildBackStack() {
        popBackStack(getChildFragmentManager());
    }
}
