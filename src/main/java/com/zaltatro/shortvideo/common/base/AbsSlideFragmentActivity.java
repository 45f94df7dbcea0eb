package com.zaltatro.shortvideo.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;

/**
 * Base of the short-video pages: a sliding page (swipe back closes it, unless the page turns it
 * off) that owns delegates and passes its lifecycle on to them.
 */
public abstract class AbsSlideFragmentActivity extends BaseUIActivity {
    private DelegateManager delegateManager;

    protected void addDelegate(Delegate delegate) {
        if (delegate == null) {
            return;
        }
        if (delegateManager == null) {
            delegateManager = new DelegateManager();
        }
        delegateManager.addDelegate(delegate);
    }

    /**
     * The delegates added in onCreate find their views in the content the page set there; their
     * presenters have handed them their models by now.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View content = findViewById(android.R.id.content);
        if (delegateManager != null && content != null) {
            for (Delegate delegate : delegateManager.getDelegates()) {
                if (!delegate.isViewInitialized()) {
                    delegate.attachView(content);
                }
            }
        }
    }

    public Context getPageContext() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegateManager != null) {
            delegateManager.dispatchStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegateManager != null) {
            delegateManager.dispatchResume();
        }
        onPageResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegateManager != null) {
            delegateManager.dispatchPause();
        }
        onPagePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegateManager != null) {
            delegateManager.dispatchStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegateManager != null) {
            delegateManager.dispatchDestroy();
            delegateManager.clearDelegates();
        }
    }

    /** The page is shown again (from onResume). */
    protected void onPageResume() {
    }

    /** The page goes to the background (from onPause). */
    protected void onPagePause() {
    }

    public void setSlideEnabled(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    /** Whether swipe back may close the page. */
    public boolean isSlideSupported() {
        return true;
    }

    @Override
    public boolean supportsSliding() {
        return isSlideSupported();
    }

    @Override
    protected void onSwipeBack() {
        onSlideBack();
    }

    /** The user swiped the page away. */
    protected void onSlideBack() {
        finishWithAnim(false);
    }

    /** Closes the page; without anim it leaves without a transition. */
    public void finishWithAnim(boolean anim) {
        finish();
        if (!anim) {
            overridePendingTransition(0, 0);
        }
    }
}
