package com.zaltatro.allinone.watch.dynamic.widget;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;

/**
 * Base of the dynamics list pages of the main frame: the host tells the page when it is shown and
 * asks it to refresh or to scroll back to its top.
 */
public abstract class BaseDynamicFragment extends BaseFragment {

    /** Whether the host shows this page now. */
    protected boolean pageShown;

    /** The host shows or hides this page. */
    public void setPageShown(boolean pageShown) {
        this.pageShown = pageShown;
    }

    public boolean isPageShown() {
        return pageShown;
    }

    /** Whether the page can still take results: its host is there and it is not destroyed. */
    public boolean isHostAlive() {
        return !isHostInvalid();
    }

    /** Loads the page's content anew. */
    public abstract void onRefresh();

    /** Scrolls the page's list back to its first item. */
    public abstract void scrollToTop();
}
