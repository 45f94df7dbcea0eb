package com.zaltatro.allinone.watch.dynamic.widget;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.allinone.watch.dynamic.delegate.DelegateGroup;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * A page of the full-screen dynamics pager. The pager marks the selected page with
 * setPageSelected and passes the focus of its tab with setTabFocus; the page counts as shown
 * while it is selected and its tab has focus, and onPageShown / onPageHidden run on each change
 * of that state. The page's delegates are kept in the group returned by getDelegateManager.
 */
public abstract class BaseDynamicsPageFragment extends BaseFragment implements Handler.Callback {

    /** True while the page has not yet been left since it was opened in the pager. */
    protected boolean firstInPager;

    private boolean pageSelected;
    private boolean tabFocus = true;
    private boolean pageShown;
    private DelegateGroup delegateGroup;

    public void setPageSelected(boolean selected) {
        pageSelected = selected;
        updatePageShown();
    }

    public void setTabFocus(boolean focus) {
        tabFocus = focus;
        updatePageShown();
    }

    private void updatePageShown() {
        boolean shown = pageSelected && tabFocus;
        if (shown == pageShown) {
            return;
        }
        pageShown = shown;
        if (shown) {
            onPageShown();
        } else {
            onPageHidden();
        }
    }

    /** Whether the page is the selected page of its pager and the pager's tab has focus. */
    public boolean isUserVisible() {
        return pageShown;
    }

    public void onPageShown() {
        getDelegateManager().dispatchStateChanged(true);
    }

    public void onPageHidden() {
        // Once left, the page is no longer the one the pager was opened on.
        firstInPager = false;
        getDelegateManager().dispatchStateChanged(false);
    }

    public DelegateGroup getDelegateManager() {
        if (delegateGroup == null) {
            delegateGroup = new DelegateGroup();
        }
        return delegateGroup;
    }

    /** Adds a delegate to the page's group, so it follows the page's state. */
    public void addDelegate(Delegate delegate) {
        getDelegateManager().addDelegate(delegate);
    }

    /** Messages not consumed by the page are reported unhandled. */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegateGroup != null) {
            delegateGroup.dispatchDestroy();
        }
    }

    public abstract boolean isPlaying();

    /** Whether the page consumed the back key. */
    public abstract boolean onBackPressed();
}
