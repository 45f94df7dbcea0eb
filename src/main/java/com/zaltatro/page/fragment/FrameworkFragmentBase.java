/*
 * Base class for framework fragments. Each Android lifecycle callback writes an info log line
 * tagged with the class name and identity hash, and some callbacks also keep flags that subclasses
 * read. onAttach runs one-time initialization and, when this fragment or its root ancestor is kept
 * alive, restores saved state from the delegate. onResume runs the first-start step that
 * requestFirstStart armed. The dispatch methods forward the provider's fragment to a
 * FragmentLifecycleDispatcher and do nothing once onDestroy has cleared the provider. Most other
 * hooks are empty or return fixed defaults for subclasses to override.
 */
package com.zaltatro.page.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentCompat;

import com.zaltatro.common.base.uiframe.UiHelper;
import com.zaltatro.page.PageLifecycle;
import com.zaltatro.page.face.FaceController;
import com.zaltatro.page.face.FaceEvent;
import com.zaltatro.page.face.FaceLayer;
import com.zaltatro.page.face.FaceState;
import com.zaltatro.page.framework.KGFragmentActivity;
import com.zaltatro.page.framework.delegate.FragmentDelegate;
import com.zaltatro.page.framework.delegate.FragmentLifecycleDispatcher;
import com.zaltatro.page.log.LogUtil;
import com.zaltatro.page.widget.KGToolBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Base fragment that logs its lifecycle and provides page lifecycle hooks.
 */
public abstract class FrameworkFragmentBase extends FragmentCompat
        implements PageLifecycle {
    private ViewGroup topContainer = null;
    private ViewGroup bodyContainer = null;
    private ViewGroup bottomContainer = null;
    private KGToolBar toolBar = null;
    private View emptyView = null;
    private FaceEvent pageListener = null;
    private FaceController pageFaceHelper = null;
    private FaceLayer pageFaceConfig = null;
    private FaceState pageFaceCallback = null;
    /**
     * Armed by requestFirstStart and consumed by the next onResume, so handleFirstStart runs once
     * per arming.
     */
    private boolean pendingFirstStart = false;
    private boolean firstStartDone = false;
    /**
     * When true on this fragment or its root ancestor, onAttach restores state from the delegate.
     */
    private boolean keepAlive = false;
    /**
     * Makes ensureInit call onFragmentInit at most once per instance; it is never cleared, so
     * re-attaching skips the call.
     */
    private boolean initialized = false;
    private FragmentDelegate delegate = null;
    protected boolean pageHidden = false;
    private boolean viewCreated = false;
    private boolean activityCreated = false;
    private boolean visibleFlag = false;
    private boolean pendingReload = false;
    private boolean pendingRefresh = false;
    /**
     * Source of the fragment passed to dispatchers; cleared in onDestroy, after which each
     * dispatch method does nothing.
     */
    private FragmentProvider pageHost = null;
    /**
     * True after onFragmentResume or onFragmentResumeAfterPause, and false after onFragmentPause.
     */
    private boolean fragmentResumed = false;
    private boolean userVisible = false;
    private UiHelper uiHelper;
    private void setViewCreated(boolean created) {
        this.viewCreated = created;
    }

    public boolean isViewCreated() {
        return this.viewCreated;
    }

    public boolean isActivityCreated() {
        return this.activityCreated;
    }

    public FragmentDelegate getDelegate() {
        return this.delegate;
    }

    public void setDelegate(FragmentDelegate delegate) {
        this.delegate = delegate;
    }

    // Puts the state kept by the delegate into Fragment's private saved-state field.
    private void restoreSavedState() {
        // With no delegate, or no Bundle for this class name, the fragment keeps the saved state
        // the framework gave it.
        if (getDelegate() == null) {
            return;
        }
        Bundle savedState = getDelegate().getSavedState(getClass().getName());
        if (savedState != null) {
            try {
                // If the field lookup or the write throws, the exception is swallowed and is
                // logged only when LogUtil is enabled.
                Field declaredField = Fragment.class.getDeclaredField("mSavedFragmentState");
                declaredField.setAccessible(true);
                declaredField.set(this, savedState);
            } catch (Exception e) {
                if (LogUtil.isEnabled()) {
                    LogUtil.error("KGFrameworkFragmentBase", Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Walks getParentFragment up to the outermost fragment. With no parent, the result is this
     * fragment itself; a root that is not a FrameworkFragmentBase yields null.
     */
    FrameworkFragmentBase getParentBase() {
        Fragment ancestor = this;
        Fragment parent = null;
        while (true) {
            parent = ancestor.getParentFragment();
            if (parent == null) break;
            ancestor = parent;
        }
        return ancestor instanceof FrameworkFragmentBase ? (FrameworkFragmentBase) ancestor : null;
    }

    @Override
    public void onAttach(Activity activity) {
        logLifecycle("onAttach: " + activity);
        super.onAttach(activity);
        // Runs after super.onAttach, so onFragmentInit executes on an attached fragment.
        ensureInit();
        FrameworkFragmentBase parent = getParentBase();
        // When there is no parent fragment, parent is this fragment, so its own flag decides.
        if (this.keepAlive || (parent != null && parent.keepAlive)) {
            restoreSavedState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLifecycle("onCreate: %s", String.valueOf(savedInstanceState));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // String.valueOf turns null arguments into the text "null" before formatting.
        logLifecycle("onCreateView: %s, %s, %s", String.valueOf(inflater), String.valueOf(container), String.valueOf(savedInstanceState));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logLifecycle("onViewCreated: %s, %s", String.valueOf(view), String.valueOf(savedInstanceState));
        // Stays true until onDestroyView clears it.
        setViewCreated(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logLifecycle("onActivityCreated: %s", String.valueOf(savedInstanceState));
        super.onActivityCreated(savedInstanceState);
        this.activityCreated = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        logLifecycle("onStart");
    }

    @Override
    public void onResume() {
        logLifecycle("onResume");
        super.onResume();
        // The flag is cleared before handleFirstStart, so each requestFirstStart leads to one
        // call.
        if (this.pendingFirstStart) {
            this.pendingFirstStart = false;
            handleFirstStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logLifecycle("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        logLifecycle("onStop");
    }

    @Override
    public void onDestroyView() {
        logLifecycle("onDestroyView");
        super.onDestroyView();
        // Both flags are cleared together, and a recreated view sets them again in onViewCreated
        // and onActivityCreated.
        setViewCreated(false);
        this.activityCreated = false;
    }

    @Override
    public void onDestroy() {
        logLifecycle("onDestroy");
        // Cleared before super.onDestroy, so later dispatch calls find no provider and return.
        this.pageHost = null;
        super.onDestroy();
    }

    /**
     * markFirstStartDone is called only here, so an override that skips super leaves
     * isFirstStartDone false.
     */
    public void handleFirstStart() {
        markFirstStartDone();
        logLifecycle("onFragmentFirstStart");
    }

    protected void onFragmentInit() {
        logLifecycle("onFragmentInit");
    }

    public void onFragmentRestart() {
        logLifecycle("onFragmentRestart");
    }

    public void onPersistentFragmentRestart() {
        logLifecycle("onPersistentFragmentRestart");
    }

    public void onFragmentResume() {
        logLifecycle("onFragmentResume");
        this.fragmentResumed = true;
    }

    public void onFragmentPause() {
        logLifecycle("onFragmentPause");
        this.fragmentResumed = false;
    }

    public void onFragmentStop() {
        logLifecycle("onFragmentStop");
    }

    public void onFinishFragment() {
        logLifecycle("onFinishFragment");
    }

    public void onFragmentResumeAfterPause() {
        logLifecycle("onFragmentResumeAfterPause");
        this.fragmentResumed = true;
    }

    public void onBindActivity(KGFragmentActivity activity) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onPreLoad() {
    }

    public void onPostLoad() {
    }

    public void onRefreshData() {
    }

    public void onReleaseViews() {
    }

    public void onReleaseResources() {
    }

    /**
     * The hooks from here on return fixed defaults for subclasses to change; for example,
     * getPageType returns 1 and the layout getters return 0.
     */
    public boolean shouldRetainView() {
        return true;
    }

    public void onUserVisibleChanged(boolean isVisible) {
    }

    public void onSelectTab(int tabIndex) {
    }

    public boolean interceptsBack() {
        return false;
    }

    public int getHeaderLayoutRes() {
        return 0;
    }

    public int getFooterLayoutRes() {
        return 0;
    }

    public boolean isBackEnabled() {
        return true;
    }

    public boolean shouldPreloadData() {
        return true;
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Returns null, not an empty list.
     */
    public ArrayList<View> getExtraViews() {
        return null;
    }

    public int getPageType() {
        return 1;
    }

    public boolean isLazyLoad() {
        return false;
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean isCacheEnabled() {
        return true;
    }

    public boolean isLoadingBlocked() {
        return false;
    }

    public void onNetworkChanged(boolean connected) {
    }

    public void onFocusChanged(boolean hasFocus) {
    }

    /**
     * Synchronized like isFirstStartDone, so a write made on one thread is visible to a reader on
     * another.
     */
    public synchronized void markFirstStartDone() {
        this.firstStartDone = true;
    }

    public synchronized boolean isFirstStartDone() {
        return this.firstStartDone;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setPageHidden(boolean hidden) {
        this.pageHidden = hidden;
    }

    public void requestFirstStart() {
        this.pendingFirstStart = true;
    }

    public boolean isFirstStartPending() {
        return this.pendingFirstStart;
    }

    /**
     * Called from onAttach. The guard is set before onFragmentInit, so a call made from inside
     * onFragmentInit does not run it again.
     */
    public void ensureInit() {
        if (!this.initialized) {
            this.initialized = true;
            onFragmentInit();
        }
    }

    /**
     * tag is a format pattern applied with the default locale; the line reads
     * SimpleName@hexIdentityHash#message, for example "SimpleName@1b2c3d#onStart".
     */
    private void logLifecycle(String tag, Object... args) {
        Log.i("KGFrameworkFragmentBase", getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this)) + "#" + String.format(Locale.getDefault(), tag, args));
    }

    /**
     * Each dispatch method passes the provider's fragment, which may differ from this one, to one
     * dispatcher method.
     */
    public void dispatchInit(FragmentLifecycleDispatcher dispatcher) {
        if (this.pageHost != null) {
            dispatcher.dispatchResume(this.pageHost.getFragment());
        }
    }

    public void dispatchDestroy(FragmentLifecycleDispatcher dispatcher) {
        if (this.pageHost != null) {
            dispatcher.dispatchPause(this.pageHost.getFragment());
        }
    }

    public boolean isPendingReload() {
        return this.pendingReload;
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    public boolean isPendingRefresh() {
        return this.pendingRefresh;
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    public void dispatchResume(FragmentLifecycleDispatcher dispatcher) {
        if (this.pageHost != null) {
            dispatcher.dispatchResumeAfterPause(this.pageHost.getFragment());
        }
    }

    public void dispatchPause(FragmentLifecycleDispatcher dispatcher) {
        if (this.pageHost != null) {
            dispatcher.dispatchRestart(this.pageHost.getFragment());
        }
    }

    public void dispatchStop(FragmentLifecycleDispatcher dispatcher) {
        if (this.pageHost != null) {
            dispatcher.dispatchStop(this.pageHost.getFragment());
        }
    }

    /**
     * All four key callbacks return false, leaving the key unconsumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    public void setUiHelper(UiHelper uiHelper) {
        this.uiHelper = uiHelper;
    }
}
