/*
 * Gives a live-room delegate its own Lifecycle and ViewModelStore, so view models and observers
 * can be scoped to the delegate rather than the activity. Both are created lazily on first
 * request. The overridden callbacks run the superclass first, then move the registry, and once the
 * registry is DESTROYED it never moves again. onDestroy also clears the store, which clears every
 * view model kept in it.
 */
package com.zaltatro.dorvatia.virtualavatar;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * Base of the virtual-avatar parts of the live room: a delegate of the viewer's helper that works
 * in the root view the host gives it.
 */
public abstract class BaseVirtualAvatarDelegate extends LiveViewerBaseDelegate implements LifecycleOwner, ViewModelStoreOwner {

    private LifecycleRegistry lifecycleRegistry;
    private ViewModelStore viewModelStore;

    /**
     * The delegate's own lifecycle (its view model and observer live with it): it starts in the
     * activity's current state and then follows the delegate's onStart/onResume/onPause/onStop/onDestroy.
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            // CREATED is the starting floor. It is used when the activity is not a LifecycleOwner
            // or its state is below CREATED; for example, a host in RESUMED makes the registry
            // start in RESUMED.
            Lifecycle.State state = Lifecycle.State.CREATED;
            Activity activity = getActivity();
            if (activity instanceof LifecycleOwner) {
                Lifecycle.State hostState = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                if (hostState.isAtLeast(Lifecycle.State.CREATED)) {
                    state = hostState;
                }
            }
            lifecycleRegistry.setCurrentState(state);
        }
        return lifecycleRegistry;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    private void moveTo(Lifecycle.State state) {
        // Going through getLifecycle means a callback that arrives before anyone asked for the
        // lifecycle still gets a registry, seeded from the host.
        LifecycleRegistry registry = (LifecycleRegistry) getLifecycle();
        // After onDestroy has set DESTROYED, later callbacks such as a stray onStart leave the
        // state alone instead of reviving the lifecycle.
        if (registry.getCurrentState() != Lifecycle.State.DESTROYED) {
            registry.setCurrentState(state);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        moveTo(Lifecycle.State.STARTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        moveTo(Lifecycle.State.RESUMED);
    }

    @Override
    public void onPause() {
        super.onPause();
        moveTo(Lifecycle.State.STARTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        moveTo(Lifecycle.State.CREATED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        moveTo(Lifecycle.State.DESTROYED);
        // The store exists only if something asked for it; clearing it ends the view models held
        // in it.
        if (viewModelStore != null) {
            viewModelStore.clear();
        }
    }

    public BaseVirtualAvatarDelegate(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
    }

    public LiveViewerHelper getViewerHelper() {
        return getLiveViewerHelper();
    }

    /** The root view this delegate works in. */
    public void setRootView(View rootView) {
        attachView(rootView);
    }

    public View getRootView() {
        return view;
    }
}
