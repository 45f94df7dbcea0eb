package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;

/**
 * Base of the message centre pages. Adds to the app's fragment base the page hooks of a stacked
 * page (shown, hidden, visibility of its container) and the delegate manager its delegates are
 * registered with.
 */
public abstract class BaseFragment extends com.zaltatro.dorvatia.allinone.common.base.BaseFragment {

    /**
     * Last visibility reported for the page's container; VISIBLE until told otherwise.
     */
    private int pageVisibility = View.VISIBLE;

    /**
     * The manager that carries the page's lifecycle to its delegates.
     */
    public abstract DelegateManager getDelegateManager();

    /**
     * The page came to the top of its stack.
     */
    public abstract void onPageShow();

    /**
     * Another page was stacked over this one, or it was closed.
     */
    public abstract void onPageHide();

    /**
     * The container of the page changed its visibility (View.VISIBLE, INVISIBLE or GONE).
     */
    public void onVisibilityChanged(int visibility) {
        pageVisibility = visibility;
    }

    /**
     * True once the page is destroyed (or was never created); late callbacks check this before
     * touching views.
     */
    public boolean isPageDestroyed() {
        return !isAlive;
    }

    /**
     * True while the page is hidden, by the fragment manager or by its container.
     */
    public boolean isPageHidden() {
        return isHidden() || pageVisibility != View.VISIBLE;
    }
}
