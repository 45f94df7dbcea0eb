/*
 * Template base for nameplate pages. onCreateView inflates getLayoutId() without attaching it, and
 * onViewCreated runs setupViews, which enables the title delegate, initialises delegates and fills
 * the title bar from getTitle(). While autoRegisterBus is true, the fragment subscribes itself to
 * EventBus in onActivityCreated and unsubscribes in onDestroyView. This is how subclasses receive
 * their onEventMainThread callbacks.
 */
package com.zaltatro.android.kuqun.nameplate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;

public abstract class BaseKuqunFragment extends DelegateFragment implements NameplateListener {
    /**
     * Read in both onActivityCreated and onDestroyView. A subclass that changes it must do so
     * before onActivityCreated and keep it unchanged, or the register and unregister calls no
     * longer pair up.
     */
    protected boolean autoRegisterBus = true;

    protected abstract int getLayoutId();

    protected abstract String getTitle();

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(getLayoutId(), viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupViews();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (this.autoRegisterBus) {
            // The class loader and class name are passed through, but registration is keyed on
            // this instance. BusRegistry skips it if it is already registered.
            BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.autoRegisterBus) {
            BusRegistry.unregister2(this);
        }
    }

    protected void setupViews() {
        // The title delegate is enabled before initDelegates and before any getTitleDelegate()
        // call in initTitle.
        enableTitleDelegate();
        initDelegates();
        initTitle();
    }

    /**
     * Hides the search and more buttons and shows getTitle(); a page that sets up its title bar
     * itself overrides it.
     */
    protected void initTitle() {
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMoreVisible(false);
        getTitleDelegate().setTitle(getTitle());
    }

    /**
     * Each argument is dereferenced, so a null view among them throws.
     */
    protected void showViews(View... viewArr) {
        for (View view : viewArr) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideViews(View... viewArr) {
        for (View view : viewArr) {
            view.setVisibility(View.GONE);
        }
    }
}
